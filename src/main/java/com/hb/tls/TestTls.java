/*
 * Wraps a native TLS client behind a lazily created singleton. Init loads the CA file into a
 * context, BuildConnection opens TCP and then starts TLS, write and read move bytes, and
 * DisConnection or ExitTls release native state. Calls must follow that order. A read or write
 * returning zero or less frees the TLS session, so BuildConnection is needed again afterwards.
 */
package com.hb.tls;

public class TestTls {
	private static TestTls tls = null;
	
	//初始化计数，避免错误调用
	private int initNum = 0;
	
	//加载动态库
	static {
		System.loadLibrary("crypto");
		System.loadLibrary("ssl");
		System.loadLibrary("androidssl");
	}
	
	
	//获取单例入口
	public static TestTls getIntance()
	{
		if(null == tls)
		{
			tls = new TestTls();
		}
		
		return tls;
	}
	
	public static TestTls getTls()
	{
		return tls;
	}
	
	public static void emptyTls()
	{
		if(null != tls)
			tls = null;
	}
		
	
	public  boolean Init(String caFile)
	{
        //初始化加密库
        int ret = CTXInit(caFile);
        // initNum lets Init succeed only once per instance; later calls still run CTXInit but
        // return false.
        if( (ret >=0 ) && (1 != initNum))
        {
        	initNum = 1;
        	return true;
        }
		
		return false;
	}
	
	public  boolean BuildConnection(String ipAddr, short port)
	{	
		//TCP连接
		int ret = SocketInit(ipAddr, port);
		
		//开启加密
		if(ret >= 0)
			ret = SSLInit();
			
		return (ret >=0 );
	}
	
	public  int write(byte[] sendBuff)
	{
		int num = SSLWrite(sendBuff);
		if( num <= 0 )
		{
			this.FreeSSL();
		}

		return num;
	}
	
	public  int read(byte[] recvBuff)
	{
		int num = SSLRead(recvBuff);
		if( num <= 0 )
		{
			this.FreeSSL();
		}
		
		return num;
	}
	
	public  void DisConnection()
	{
		this.FreeSSL();
	}
	
	public  void ExitTls()
	{
		this.FreeSSL();
		this.FreeCTX();
	}
	
	private  native int CTXInit(String caFile);
	
	private  native int SocketInit(String ipAddr, short port);
	
	private  native int SSLInit();
	
	private  native int SSLWrite(byte[] sendBuff);
	
	private  native int SSLRead(byte[] recvBuff);

	
	private  native void FreeSSL();
	
	private  native void FreeCTX();

}
