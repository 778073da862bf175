/*
 * Builds and reads packets made of a 12-byte PktHeader followed by PktOpt options. To send, a
 * caller sets type and param, appends options with add_opt, then calls finish, which sums the
 * lengths and writes the header and option bytes into buf for get_buffer. To receive, parse copies
 * the bytes, decodes the header, checks magic, version and bounds, and parses each option in turn.
 * After that, get_type, get_param and the get_opt lookups read the result. Both paths share hdr,
 * opts and buf, and clear resets all three.
 */
package cn.com.zalviza.core;

import android.util.Log;

import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.LinkedList;

final class Pkt {
    /**
     * 2 magic bytes, version, option count, 2-byte type, 2-byte param and 4-byte length:
     * 2+1+1+2+2+4 = 12.
     */
    public static final int PKT_HDR_LEN = 12;
    private static final int OPT_HDR_LEN = 8;
    static final int OPT_CLIENT_PLATFORM =1;
    static final int OPT_CLIENT_PLATFORM_SYMBIAN_S60V3 =1;
    static final int OPT_CLIENT_PLATFORM_SYMBIAN_S60V5 =2;
    static final int OPT_CLIENT_PLATFORM_SYMBIAN_S40 =3;
    static final int OPT_CLIENT_PLATFORM_J2ME =4;
    static final int OPT_CLIENT_PLATFORM_WM5 =8;
    static final int OPT_CLIENT_PLATFORM_WM6 =9;
    
    static final short _MSG =4;

    static final int CLIENT_PLATFORM = 1;
    static final int CLIENT_VERSION =2;
    static final short INIT_OPT_MAX_SIZE = 4;

    static final int MV_C2PS_REQ = 301;
    static final short MV_PS2C_RSP = 302;
    static final int OPT_CLIENT_VERSION=1;
    static final short OPT_VS_ADDR=5;
    static final short OPT_VS_PORT=3;
    static final short OPT_SMSGW_NUM=16;
    static final short OPT_UPDATE_URL=6;

    static final short OPT_MESSAGE=4;
    static final short PLPKT_VERSION_CURRENT=1;

    static final short PL_CLIENT_VERSION =1 ;
    static final short PL_PKT_MAX_OPTS =255;
    static final short SMSGW_NUM =16;
    static final short UPDATE_URL =6;
    static final short VS_ADDR =5;
    static final short VS_PORT =3;

    private String Tag="Pkt";
    private java.nio.ByteBuffer buf;
    private LinkedList<PktOpt> opts = new LinkedList<PktOpt>();
    public PktHeader hdr = new PktHeader();

    public Pkt(){
        clear();
    }

    /**
     * An empty packet: magic 'P','L', version 1, no options and length 12, the header alone.
     */
    private void init_pkt_hdr() {
        hdr.setMagic(new char[] {'P','L'});
        hdr.setOption_count(0);
        hdr.setPacket_length(PKT_HDR_LEN);
        hdr.setPacket_param( (short)0);
        hdr.setPacket_type((short)0);
        hdr.setVersion((byte)PLPKT_VERSION_CURRENT);
    }

    /**
     * Returns the new count, or -1 once the count has reached PL_PKT_MAX_OPTS; the bytes are laid
     * out only later, by finish.
     */
    public int add_opt(PktOpt opt) {
        if (hdr.getOption_count() >= PL_PKT_MAX_OPTS){
            return	-1;
        }
        opts.add(opt);
        hdr.setOption_count(hdr.getOption_count() + 1);
        return	hdr.getOption_count();
    }

    public void clear() {
        buf=null;
        opts.clear();
        init_pkt_hdr();
    }

    /**
     * The length is recomputed on every call: options of 12 and 20 bytes give 12 + 12 + 20 = 44.
     * It is set before the header is written so the header carries it, and a length over 128 KB is
     * only logged.
     */
    public void finish() {
        int len = PKT_HDR_LEN;
        hdr.setPacket_length(PKT_HDR_LEN);
        Iterator<PktOpt> iter = opts.iterator();
        PktOpt opt = null;
        while(iter.hasNext()){
            opt = iter.next();
            len+=opt.get_length();
        }
        if (len > (128 * 1024))
        {
            Log.e(Tag,"Warning: packet too big, > 128KB!");
        }
        hdr.setPacket_length(len);
        buf = ByteBuffer.allocate(len);
        buf.put(hdr.toByte());
        for(PktOpt opi : opts){
            // Each option buffer already starts with its own 8-byte header, so it is copied whole.
            buf.put(opi.get_buffer().array() );
        }             
    }

    /**
     * Null until finish or parse has filled buf; after parse it returns the received bytes.
     */
    byte[] get_buffer() {
        return buf.array();
    }

    public byte[] get_err_msg() {
        byte[] ret = new byte[3];
        return ret;
    }

    int get_length() {
        return hdr.getPacket_length();
    }

    PktOpt get_opt (int idx)  {
        if (idx >= 0 && idx < hdr.getOption_count()) {
            return opts.get(idx);
        }
        return null;
    }

    /**
     * Returns the first option whose low 24 type bits equal app_type; get_opt_by_type below
     * compares the full 32-bit word instead.
     */
    PktOpt get_opt_by_app_type(int app_type) {
        PktOpt o = null;
        Iterator<PktOpt> iter = opts.iterator();
        while(iter.hasNext()){
            o = iter.next();
            if (o.get_app_type() == app_type){
                return o;
            }
        }
        return null;
    }

    PktOpt get_opt_by_type(int type) {
        PktOpt o = null;
        Iterator<PktOpt> iter = opts.iterator();
        while(iter.hasNext()){
            o = iter.next();
            if (o.get_type() == type){
                return o;
            }
        }
        return null;
    }

    int get_opt_count() {
        return hdr.getOption_count();
    }

    short get_param() {
        return hdr.getPacket_param();
    }

    short get_type() {
        return hdr.getPacket_type();
    }

    /**
     * Returns 0 if fewer than 12 bytes or not the whole packet are given, -1 for a bad magic,
     * version or option bound, else the packet length. Bytes past that length are copied but not
     * read as options.
     */
    int parse(byte[] data, int len)  {
        // Resets first, so a failed parse leaves no options from an earlier packet.
        this.clear();

        if (len < PKT_HDR_LEN)
        {
            return 0;
        }
        this.buf = java.nio.ByteBuffer.allocate(len);
        this.buf.put(data,0, len);
        this.buf.position(0);

        hdr = new PktHeader();
        hdr.parse(this.buf);
        if (!(hdr.getMagic()[0]=='P'&&hdr.getMagic()[1]=='L'))
        {
            Log.e(Tag,"header uncorrect!");
            return -1;
        }
        if (hdr.getVersion() != PLPKT_VERSION_CURRENT)
        { // unknown version
            return -1;
        }
        if (hdr.getPacket_length() > len)
        {
            Log.e(Tag,"buffer(" + len + ") not contain the whole packet("
                    + hdr.getPacket_length() + "), failed");
            return 0;
        }

        int offset = PKT_HDR_LEN;
        int pktLen = hdr.getPacket_length();
        for (int i = 0; i < hdr.getOption_count(); i++) {
            // The 8 option-header bytes must fit inside the packet: with packet length 30, an
            // option may start at offset 22 but not at 23.
            if (offset > pktLen - OPT_HDR_LEN) {
                Log.e(Tag, "option " + i + " header exceeds packet length("
                        + pktLen + "), failed");
                return -1;
            }
            int optLen = Integer.reverseBytes(this.buf.getInt(offset));
            // A length under 8 is shorter than the option's own header, and one longer than what
            // remains would run PktOpt.parse past the packet. At offset 12 of a 30-byte packet,
            // lengths 8 to 18 pass.
            if (optLen < OPT_HDR_LEN || optLen > pktLen - offset) {
                Log.e(Tag, "option " + i + " length(" + optLen
                        + ") invalid for packet length(" + pktLen + "), failed");
                return -1;
            }
            // PktOpt.parse reads from the buffer's position, so each option starts from the
            // checked offset rather than from where the previous parse left off.
            this.buf.position(offset);
            PktOpt opt = new PktOpt();
            opt.parse(this.buf);
            this.opts.add(opt);
            offset += opt.get_length();
        }
        Log.d(Tag, "parse ok, type:" + hdr.getPacket_type() +
                "  param:" + hdr.getPacket_param() +
                "  length:" + hdr.getPacket_length() +
                "  count:" + hdr.getOption_count());
        return 	hdr.getPacket_length();
    }

    public void set_param(short param) {
        hdr.setPacket_param(param);
    }

    public void set_type(short type) {
        hdr.setPacket_type(type);
    }

}
