package cn.com.zalviza.core;

/**
 * One packet waiting in FileCache's audio or video queue, with the timestamp it is interleaved by.
 */
final class DataChunk {
	int ts;
	Pkt pkt;
}
