/*
 * Holds the 12-byte packet header and converts it to and from bytes: parse reads the layout from a
 * buffer and toByte writes the same layout. The two shorts and the length are byte-swapped so they
 * sit little-endian in Java's big-endian ByteBuffer. Pkt fills the header through the setters
 * before finish and replaces it on parse.
 */
package cn.com.zalviza.core;

import android.util.Log;

import java.nio.ByteBuffer;

final class PktHeader {
    private char[] magic=new char[2];
    private byte version;
    private byte option_count;
    private short packet_type;
    private short packet_param;
    private int packet_length;
    char[] getMagic() {
        return magic;
    }
    int getOption_count() {
        return option_count;
    }
    int getPacket_length() {
        return packet_length;
    }
    short getPacket_param() {
        return packet_param;
    }
    short getPacket_type() {
        return packet_type;
    }
    byte getVersion() {
        return version;
    }
    /**
     * Reads 12 bytes from the buffer's current position and advances it; fewer remaining bytes
     * throw BufferUnderflowException. Otherwise it returns true without checking any field.
     */
    boolean parse(java.nio.ByteBuffer buf) {
        this.magic[0]=(char)buf.get();
        this.magic[1]=(char)buf.get();
        this.version=buf.get();
        this.option_count=buf.get();
        this.packet_type=Short.reverseBytes(buf.getShort());
        this.packet_param=Short.reverseBytes(buf.getShort());
        this.packet_length=Integer.reverseBytes(buf.getInt());
        Log.d("PktHeader", "parse ok, type:" + this.packet_type +
                "  param:" + this.packet_param +
                "  length:" + this.packet_length +
                "  count:" + this.option_count);
        return true ;
    }
    void setMagic(char[] magic) {
        this.magic = magic.clone();
    }
    void setOption_count(int option_count) {
        this.option_count =(byte) option_count;
    }
    void setPacket_length(int packet_length) {
        this.packet_length = packet_length;
    }
    void setPacket_param(short packet_param) {
        this.packet_param = packet_param;
    }
    void setPacket_type(short packet_type) {
        this.packet_type = packet_type;
    }
    void setVersion(byte version) {
        this.version = version;
    }
    /**
     * A packet length of 44 is written as 2C 00 00 00, and each magic char keeps only its low
     * byte.
     */
    byte[] toByte() {
        ByteBuffer buf=ByteBuffer.allocate(Pkt.PKT_HDR_LEN);

        buf.put((byte) this.magic[0]);
        buf.put((byte) this.magic[1]);
        buf.put(this.version);
        buf.put(this.option_count);
        buf.putShort(Short.reverseBytes(this.packet_type));
        buf.putShort(Short.reverseBytes(this.packet_param));
        buf.putInt(Integer.reverseBytes(this.packet_length));
        return buf.array();
    }

}
