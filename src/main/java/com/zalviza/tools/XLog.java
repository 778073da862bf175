/*
 * Appends one line per call to log.txt in the directory from Config, made of the current
 * "yyyy-MM-dd HH:mm" time, the info text and the size in parentheses; any failure is only logged.
 */
package com.zalviza.tools;

import android.util.Log;

import com.zalviza.global.Config;

import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class XLog {
	/**
	 * 写入日志到log.txt
	 * */
	public static void Log(String info,long filesize){
		try{
			FileWriter fw = new FileWriter(Config.getInstance().getDir()+"/log.txt",true);
			SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm");
			String strDate = formatter.format(new Date());
			fw.write(strDate+":"+info+"("+String.valueOf(filesize)+")");
			fw.write("\n");
			fw.close();
		}catch(Exception e){
			Log.e("XLog",e.getMessage());
		}
	}

}
