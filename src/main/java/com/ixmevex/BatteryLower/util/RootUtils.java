package com.ixmevex.BatteryLower.util;

import java.io.DataOutputStream;

public final class RootUtils {

	/**
	 * Returns 0 once su has run the command and exited, whatever its exit code. Returns -1 only
	 * when an exception is thrown.
	 */
	private static int runRootCommand(String command){       
	      Process process = null;		         
	      DataOutputStream os = null;
	      try {       
	         process = Runtime.getRuntime().exec("su");
	         os = new DataOutputStream(process.getOutputStream());
	         os.writeBytes(command + "\n");
	         os.flush();
	         os.writeBytes("exit\n");  
	         os.flush();
	         process.waitFor();
	         // The exit value is read but not used; success is reported as 0
	         process.exitValue();
	         return 0;
	      } catch (Exception e) {
	         e.printStackTrace();
	         return -1;
	      }
	   }
	 
	public static boolean isRootAvailable(){
	      
	      return (runRootCommand("echo test") == -1) ? false : true;
	   }
}
