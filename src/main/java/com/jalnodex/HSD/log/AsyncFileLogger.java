/*
 * Writes queued log entries to files on a background thread, created lazily as a singleton whose
 * private constructor starts that thread. enqueue stamps each entry with the current day and adds
 * it to a shared Vector. run polls the queue, sleeping 200 ms while it is empty. It writes the
 * oldest entry through AppLogger to a file named from OrderConstants.orderId plus that day, then
 * removes the entry. stop clears running, so the loop exits after its current pass.
 */
package com.jalnodex.HSD.log;

import com.jalnodex.HSD.common.OrderConstants;
import com.jalnodex.HSD.util.AppLogger;
import com.jalnodex.HSD.util.DateUtils;

import java.util.Vector;

public class AsyncFileLogger implements Runnable {
	private static AsyncFileLogger instance = null;
	public Vector<LogEntry> entries = new Vector<LogEntry>();
	
	private boolean running = true;
	
	class LogEntry{
		
		public String date = null;
		public String tag = null;
		public String message = null;			
		LogEntry(String _date, String _tag, String _message){
			
			date = _date;
			tag = _tag;
			message = _message;
		}
	}
	
	private AsyncFileLogger(){
		new Thread(this).start();
	}
	
	public static synchronized AsyncFileLogger getInstance(){
		if (instance == null){
			instance = new AsyncFileLogger();
		}
		return instance;
	}
	
	public void enqueue(String tag, String message){
		// Only the day is stored, so each day's entries go into one file per order id.
		LogEntry entry = new LogEntry(DateUtils.format("yyyy-MM-dd"), tag, message);
		AsyncFileLogger.getInstance().entries.add(entry);
	}
	
	public void stop(){
		running = false;
	}
	
	@Override
	public void run() {
		while(running){
			synchronized (this) {
				try {
					if(entries.isEmpty()){
						Thread.sleep(200);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if(entries!=null&&!entries.isEmpty()){
				LogEntry entry =entries.firstElement();
				String filename=	String.format("%s%s.txt",  OrderConstants.orderId, entry.date);
				StringBuffer buffer = new StringBuffer();
				
				buffer.append("**********************************").append("\n");
				// This timestamp is taken when the entry is written, not when it was queued.
				buffer.append(DateUtils.now()).append("  ").append(entry.tag).append("\n");
				buffer.append(entry.message).append("\n");
				buffer.append("**********************************").append("\n");
				AppLogger.write(filename, buffer.toString(), true);
				
				entries.remove(entry);
			}
		}
	}
}
