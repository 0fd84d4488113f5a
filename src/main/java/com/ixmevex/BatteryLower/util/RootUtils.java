package com.ixmevex.BatteryLower.util;

import java.io.DataOutputStream;

public final class RootUtils {

	/**
	 * Returns su's exit code once it has run the command and exited, 0 when su grants. Returns -1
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
	         // The exit value tells whether su granted the command
	         return process.exitValue();
	      } catch (Exception e) {
	         e.printStackTrace();
	         return -1;
	      } finally {
	         try {
	            if (os != null)
	               os.close();
	         } catch (Exception e) {
	         }
	         if (process != null)
	            process.destroy();
	      }
	   }
	 
	public static boolean isRootAvailable(){
	      
	      return runRootCommand("echo test") == 0;
	   }
}
