/*
 * Static helpers that convert an int to and from a 4-byte array, in big- or little-endian order,
 * and a byte array to and from hex text.
 */
package cn.com.zalviza.core;

final class CustomTools
{
	/**
	 * Reads the first four bytes most significant first, so {0x00,0x00,0x01,0x02} gives 258.
	 */
	public static int bytes2int(byte[] b)
	{
		int int32 = 0;
		for (int i = 0; i < 4; i++)
		{
			int32 = (int32 << 8) | (b[i] & 0xff);
		}
		return int32;
	}

	/**
	 * Each byte becomes two uppercase hex digits followed by a space, so {0x0A,0xFF} gives "0A FF
	 * ". Null or empty input returns null.
	 */
	public static String bytesToHexString(byte[] byte_array) 
	{
		StringBuilder stringBuilder = new StringBuilder("");
		if (byte_array == null || byte_array.length <= 0) 
		{
			return null;
		}

		for (int i = 0; i < byte_array.length; i++) 
		{
			int v = byte_array[i] & 0xFF;
			String hv = Integer.toHexString(v);
			if (hv.length() < 2) 
			{
				stringBuilder.append(0);
			}
			stringBuilder.append(hv).append(" ");
		}

		return stringBuilder.toString().toUpperCase();
	}

	public static String bytesToHexString(byte[] byte_array, int len) 
	{
		byte[] b = new byte[len];
		
		System.arraycopy(byte_array, 0, b, 0, len);		
		return CustomTools.bytesToHexString(b);
	}

	private static byte charToByte(char c) 
	{
		return (byte) "0123456789ABCDEF".indexOf(c);
	}

	/**
	 * The input is uppercased first, so lowercase digits work. Each pair of characters makes one
	 * byte, and an odd final character is ignored.
	 */
	public static byte[] hexStringToBytes(String hexString) 
	{
		if (hexString == null || hexString.equals("")) 
		{
			return null;
		}

		hexString = hexString.toUpperCase();

		int length = hexString.length() / 2;
		char[] hexChars = hexString.toCharArray();
		byte[] d = new byte[length];

		for (int i = 0; i < length; i++) 
		{
			int pos = i * 2;
			d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
		}

		return d;
	}

	/**
	 * Puts the most significant byte first, so 258 gives {0,0,1,2}. int2bytes_l gives {2,1,0,0}
	 * for the same value.
	 */
	public static byte[] int2bytes_h(int int32) 
	{
		byte[] b = new byte[4];
		for (int i = 0; i < 4; i++)
		{
			b[i] = (byte)(int32 >>> (24 - i * 8));
		}
		
		return b;
	}
	
	public static byte[] int2bytes_l(int int32) 
	{
		byte[] b = new byte[4];
		for (int i = 0; i < 4; i++)
		{
			b[i] = (byte)(int32 >>> (i * 8));
		}
		
		return b;
	}

	public static void showErrMsg(String errmsg) 
	{
	}
}
