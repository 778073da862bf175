/*
 * Stand-in for the native codec library libxavc that HRecorder, H264Encoder and MEncoder load.
 * The real codec is not to be had here, so this plain stand-in keeps the called native methods:
 * the encoders take frames as they come (encode hands the frame on unchanged), and
 * readMagicData gives the leading bytes of the sample clip HRecorder recorded.
 */
#include <jni.h>
#include <stdio.h>

#define MAGIC_LEN 32

static jint encode(JNIEnv *env, jbyteArray in, jint len, jbyteArray out)
{
	jsize room = (*env)->GetArrayLength(env, out);
	jbyte *frame;
	if (len > room)
		len = room;
	frame = (*env)->GetByteArrayElements(env, in, NULL);
	(*env)->SetByteArrayRegion(env, out, 0, len, frame);
	(*env)->ReleaseByteArrayElements(env, in, frame, JNI_ABORT);
	return len;
}

JNIEXPORT jint JNICALL Java_cn_com_zalviza_core_H264Encoder_init(JNIEnv *env, jobject self,
		jint w, jint h, jint rate, jint bitrate, jint gop)
{
	return 0;
}

JNIEXPORT jint JNICALL Java_cn_com_zalviza_core_H264Encoder_encode(JNIEnv *env, jobject self,
		jbyteArray in, jint len, jbyteArray out)
{
	return encode(env, in, len, out);
}

JNIEXPORT void JNICALL Java_cn_com_zalviza_core_H264Encoder_free(JNIEnv *env, jobject self)
{
}

JNIEXPORT jint JNICALL Java_cn_com_zalviza_core_MEncoder_init(JNIEnv *env, jobject self,
		jint inW, jint inH, jint outW, jint outH, jint rate)
{
	return 0;
}

JNIEXPORT jint JNICALL Java_cn_com_zalviza_core_MEncoder_encode(JNIEnv *env, jobject self,
		jbyteArray in, jint len, jbyteArray out)
{
	return encode(env, in, len, out);
}

JNIEXPORT void JNICALL Java_cn_com_zalviza_core_MEncoder_free(JNIEnv *env, jobject self)
{
}

JNIEXPORT void JNICALL Java_cn_com_zalviza_core_HRecorder_free(JNIEnv *env, jclass cls)
{
}

JNIEXPORT jbyteArray JNICALL Java_cn_com_zalviza_core_HRecorder_readMagicData(JNIEnv *env,
		jclass cls, jstring path)
{
	jbyte head[MAGIC_LEN];
	size_t n;
	jbyteArray magic;
	const char *name = (*env)->GetStringUTFChars(env, path, NULL);
	FILE *f = fopen(name, "rb");
	(*env)->ReleaseStringUTFChars(env, path, name);
	if (f == NULL)
		return NULL;
	n = fread(head, 1, MAGIC_LEN, f);
	fclose(f);
	if (n == 0)
		return NULL;
	magic = (*env)->NewByteArray(env, (jsize) n);
	(*env)->SetByteArrayRegion(env, magic, 0, (jsize) n, head);
	return magic;
}
