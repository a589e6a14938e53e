/*
 * Downloads one URL into a file on its own thread and reports to MainActivity's songValueSet
 * handler with code 11 when the transfer starts, 12 when it ends and 13 when it fails. Each
 * message carries this FileDownload as its object. The download number taken in the constructor
 * becomes the notification id. On any error the file is deleted, so a failed download leaves no
 * partial file.
 */
package emd.anime.anime_good;

import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class FileDownload extends Thread{
	MainActivity main_class;
	public FileDownload(String Url_Address,String File_Path,String File_Name,MainActivity main_class){
		this.Url_Address = Url_Address;
		this.File_Path = File_Path;
		this.File_Name = File_Name;
		this.main_class = main_class;
		// Each instance takes the counter's current value and then raises it, so the first
		// download built gets 3859 and the next gets 3860, giving each its own notification id.
		DownLoad_no = download_num;
		download_num++;
	}
	static int download_num = 3859;
	String Url_Address,File_Path,File_Name;
	int DownLoad_no = 0;
	/**
	 * These statics hold the name, path and number of the download that reported last; the handler
	 * reads each message's own download, as a second thread can overwrite them before a queued
	 * message is handled.
	 */
	static String file_name_no,sava_path;
	static int download_no=0;
	@Override
	public void run() {
		File file = new File(File_Path);
		try {
		URL url = new URL(Url_Address);
		HttpURLConnection huc = (HttpURLConnection)url.openConnection();
		int file_size = huc.getContentLength();
		// 길이를 알 수 없으면(-1) 기본 크기 버퍼 사용
		byte[] by = new byte[file_size > 0 ? file_size : 8192];
		InputStream is = huc.getInputStream();
		FileOutputStream fos = new FileOutputStream(file);
		int read_size=0;
		file_name_no = File_Name;
		sava_path = File_Path;
		download_no = DownLoad_no;
		// The start message is sent only after the connection, the input stream and the output
		// file have all opened, so a failure at any of those steps goes straight to code 13 with
		// no start notification.
		main_class.songValueSet.sendMessage(Message.obtain(main_class.songValueSet, 11, this));
		
		// read returns -1 at end of stream and every positive count is written out, so the buffer
		// size only sets the chunk size and does not limit the file size.
		while(read_size!=-1){
			read_size = is.read(by);
			if(read_size!=-1){
			fos.write(by, 0, read_size);}
		}
		file_name_no = File_Name;
		sava_path = File_Path;
		download_no = DownLoad_no;
		main_class.songValueSet.sendMessage(Message.obtain(main_class.songValueSet, 12, this));
		huc.disconnect();
		is.close();
		fos.close();
		} catch (MalformedURLException e) {
			// The File object is built before the try, so it can still be deleted when the URL
			// fails to parse.
			file.delete();
			file_name_no = File_Name;
			sava_path = File_Path;
			download_no = DownLoad_no;
			main_class.songValueSet.sendMessage(Message.obtain(main_class.songValueSet, 13, this));
			e.printStackTrace();
		} catch (IOException e) {
			file.delete();
			file_name_no = File_Name;
			sava_path = File_Path;
			download_no = DownLoad_no;
			main_class.songValueSet.sendMessage(Message.obtain(main_class.songValueSet, 13, this));
			e.printStackTrace();
		}
		
	}
}
