/*
 * Stores one tagged option of a packet as its complete wire bytes: a little-endian 4-byte length
 * that counts the 8-byte header, a 4-byte type word packing the application type and an OPT_TYPE
 * data type, then the payload. Each set_opt_ method resets the option, allocates exactly header
 * plus payload, writes the payload after the header and calls finish to stamp length and type into
 * the first 8 bytes. parse instead copies an existing option out of a packet buffer, and the
 * get_data_ methods read the payload at offset 8.
 */
package cn.com.zalviza.core;

import android.util.Log;

import java.nio.ByteBuffer;

final class PktOpt {
    private static final int OPT_HDR_LEN = 8;
    private String Tag="PktOpt";
    private int  opt_length;
    private int  opt_type;
    private ByteBuffer buf;
    private static enum OPT_TYPE{
        OPT_TYPE_NULL(0),
        OPT_TYPE_BOOL(1),
        OPT_TYPE_INT8(2),
        OPT_TYPE_UINT8(3),
        OPT_TYPE_INT16(4),
        OPT_TYPE_UINT16(5),
        OPT_TYPE_INT32(6),
        OPT_TYPE_UINT32(7),
        OPT_TYPE_INT64(8),
        OPT_TYPE_UINT64(9),
        OPT_TYPE_DOUBLE(10),
        OPT_TYPE_FLOAT(11),
        OPT_TYPE_ASTRING(12),  /* ascii string */
        OPT_TYPE_USTRING(13),  /* UTF-16 string */
        OPT_TYPE_U8STRING(14), /* UTF-8 string */
        OPT_TYPE_BIN(15);
        private final int value;
        OPT_TYPE(int value)
        {
            this.value = value;
        }   
        int value(){
            return this.value;
        }
    }
    PktOpt(){
        clear();
    }
    /*
     * Puts the data type into the low byte and the byte-swapped app type
     * into the upper bytes; read back byte-swapped, the data type sits in
     * bits 24~31 and the app type in bits 0~23.
     */
    private int cal_type(OPT_TYPE optType, int appType){
        // For example, app type 218 with OPT_TYPE_BIN (15) gives 0xDA00000F, which finish writes
        // as the bytes DA 00 00 0F.
        return (Integer.reverseBytes(optType.value()) >> 24) | (Integer.reverseBytes(appType) & (~0xff)); 
    }

    void clear() {
        this.buf=null;
        this.opt_length=0;
        this.opt_type=0;
    }
    /**
     * The length is swapped to little-endian, but the type word is written as is because cal_type
     * has already placed its bytes.
     */
    void finish() {
        if (buf!=null){
            buf.putInt(0, Integer.reverseBytes(this.opt_length));
            buf.putInt(4, this.opt_type);
        }
    }
    /**
     * This mask and the one in get_data_type fit the type word as parse stores it, swapped back.
     * For the bytes DA 00 00 0F, parse holds 0x0F0000DA, which gives app type 218 and data type
     * 15. A setter keeps the unswapped word instead, so these decode parsed options.
     */
    int get_app_type() {
        return this.opt_type & 0xffffff;
    }
    ByteBuffer get_buffer() {
        return this.buf;
    }
    String get_buffer_as_hex_str(){
        return CustomTools.bytesToHexString(this.get_data_bin());
    }
    String get_data_astring() {
        // Decoded with the platform default charset, the same one set_opt_string encodes with.
        return new String(this.get_data_bin());
    }
    /**
     * Copies the payload that follows the 8-byte header; an ASCII string option of 8 + 5 + 1 bytes
     * yields 5 bytes.
     */
    byte[] get_data_bin() {
        int len = get_data_length();

        // ASCII strings carry a trailing zero byte that is not returned
        if (OPT_TYPE.OPT_TYPE_ASTRING.value() == get_data_type())
        {
            len -= 1;
        }
        byte[] bins = new byte[len];
        buf.position(OPT_HDR_LEN);
        buf.get(bins, 0, bins.length);
        return bins;
    }
    boolean get_data_bool() {
        return (buf.get(OPT_HDR_LEN)!=0);
    }

    int get_data_length() {
        return(get_length() - OPT_HDR_LEN);
    }

    int get_data_type() {
        return ((opt_type >> 24) & 0xff);
    }

    /**
     * Reads the first 4 payload bytes as little-endian whatever the stored data type; a shorter
     * payload throws IndexOutOfBoundsException.
     */
    int get_data_uint() {
        return Integer.reverseBytes(buf.getInt(OPT_HDR_LEN));
    }

    short get_data_uint16() {
        return Short.reverseBytes(buf.getShort(OPT_HDR_LEN));
    }

    int get_length() {
        return opt_length;
    }

    int get_type() {
        return opt_type;
    }
    void parse(ByteBuffer obuf) {
        this.clear();
        opt_length=Integer.reverseBytes(obuf.getInt());
        opt_type=Integer.reverseBytes(obuf.getInt());
        Log.d(Tag,"opt_type:"+this.opt_type);
        Log.d(Tag,"opt_app_type:"+this.get_app_type());
        Log.d(Tag,"opt_data_type:"+this.get_data_type());
        // A negative length throws IllegalArgumentException here, which is why Pkt.parse rejects
        // such lengths first.
        buf=ByteBuffer.allocate(opt_length);

        int oldlimit=obuf.limit();
        // Steps back over the 8 header bytes just read, so the copy includes the header.
        obuf.position(obuf.position()-OPT_HDR_LEN);

        // Narrowing the limit to this option's end makes put copy only this option, and the old
        // limit is restored afterwards, leaving obuf positioned at the option's end. A limit past
        // the buffer's capacity would throw.
        obuf.limit(obuf.position()+opt_length);
        buf.put(obuf);

        buf.position(0);
        obuf.limit(oldlimit);

        Log.d(Tag,"buf:"+CustomTools.bytesToHexString(buf.array()));
    }
    /**
     * offset and len pick a slice of data, and the option takes 8 + len bytes.
     */
    void set_opt_bin(int app_type, byte[] data, int offset, int len) {
        this.clear();
        opt_length = OPT_HDR_LEN + len;
        this.buf = ByteBuffer.allocate(this.opt_length);
        buf.position(OPT_HDR_LEN);
        buf.put(data,offset,len);
        this.opt_type = cal_type(OPT_TYPE.OPT_TYPE_BIN, app_type);
        this.finish();
    }

    void set_opt_bool(int app_type, boolean data) {
        this.clear();
        opt_length = OPT_HDR_LEN +1;
        this.buf = ByteBuffer.allocate(this.opt_length);
        if (data)
        {
            buf.put(OPT_HDR_LEN, (byte)1);
        }
        else
        {
            buf.put(OPT_HDR_LEN, (byte)0);
        }
        this.opt_type = cal_type(OPT_TYPE.OPT_TYPE_BOOL, app_type);
        this.finish();
    }

    void set_opt_double(int app_type, double data) {
        this.clear();
        opt_length = OPT_HDR_LEN +8;
        this.buf = ByteBuffer.allocate(this.opt_length);
        // putDouble uses ByteBuffer's default big-endian order.
        this.buf.putDouble(OPT_HDR_LEN, data);
        this.opt_type = cal_type(OPT_TYPE.OPT_TYPE_DOUBLE, app_type);
        this.finish();
    }

    void set_opt_int16(int app_type, short data) {
        this.clear();
        opt_length = OPT_HDR_LEN + 2;
        this.buf = ByteBuffer.allocate(this.opt_length);
        // int16 and uint16 options have the same bytes; only the data type in the type word
        // differs.
        this.buf.putShort(OPT_HDR_LEN, Short.reverseBytes(data));
        this.opt_type = cal_type(OPT_TYPE.OPT_TYPE_INT16, app_type);
        this.finish();
    }

    void set_opt_int32(int app_type, int data) {
        this.clear();
        opt_length = OPT_HDR_LEN + 4;
        this.buf = ByteBuffer.allocate(this.opt_length);
        this.buf.putInt(OPT_HDR_LEN, Integer.reverseBytes(data));
        this.opt_type = cal_type(OPT_TYPE.OPT_TYPE_INT32, app_type);
        this.finish();
    }


    void set_opt_int8(int app_type, byte data) {
        this.clear();
        opt_length = OPT_HDR_LEN + 1;
        this.buf = ByteBuffer.allocate(this.opt_length);
        this.buf.put(OPT_HDR_LEN,data);
        this.opt_type = cal_type(OPT_TYPE.OPT_TYPE_INT8, app_type);
        this.finish();
    }

    /**
     * Encodes with the platform default charset and appends one zero byte, which get_data_bin
     * drops again: "abc" makes an option of 8 + 3 + 1 = 12 bytes.
     */
    void set_opt_string(int app_type,String data) {
        this.clear();
        byte[] bs = data.getBytes();
        opt_length = OPT_HDR_LEN + (bs.length)+1;
        this.buf = ByteBuffer.allocate(this.opt_length);
        buf.position(OPT_HDR_LEN);
        buf.put(bs,0,bs.length);
        buf.put((byte)0);
        this.opt_type = cal_type(OPT_TYPE.OPT_TYPE_ASTRING, app_type);
        this.finish();
    }

    void set_opt_uint16(int app_type, short data) {
        this.clear();
        opt_length = OPT_HDR_LEN + 2;
        this.buf = ByteBuffer.allocate(this.opt_length);
        this.buf.putShort(OPT_HDR_LEN, Short.reverseBytes(data));
        this.opt_type = cal_type(OPT_TYPE.OPT_TYPE_UINT16, app_type);
        this.finish();
    }
    

    void set_opt_uint32(int app_type, int data) {
        this.clear();
        opt_length = OPT_HDR_LEN + 4;
        this.buf = ByteBuffer.allocate(this.opt_length);
        this.buf.putInt(OPT_HDR_LEN,Integer.reverseBytes(data));
        this.opt_type = cal_type(OPT_TYPE.OPT_TYPE_UINT32, app_type);
        this.finish();
    }

    void  set_opt_uint8(int app_type, byte data) {
        this.clear();
        opt_length = OPT_HDR_LEN + 1;
        this.buf = ByteBuffer.allocate(this.opt_length);
        this.buf.put(OPT_HDR_LEN,data);
        this.opt_type = cal_type(OPT_TYPE.OPT_TYPE_UINT8, app_type);
        this.finish();
    }
    
}
