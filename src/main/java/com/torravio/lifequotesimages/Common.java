/*
 * Holds app-wide paths and the shared LifeQuotesInfo, and stores that object with Java
 * serialization in the app's private files directory. initialize must run first: it builds
 * filePathApplication from the context's files directory and applicationName, creates that folder,
 * and derives filePathApplicationUpdate. Both the serializer and the deserializer read
 * filePathApplicationUpdate. The deserializer falls back to a freshly built LifeQuotesInfo when
 * nothing can be read.
 */
package com.torravio.lifequotesimages;

import android.content.Context;

import com.datastructure.LifeQuotesInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class Common {
	public static String filePathApplication="";
	/**
	 * Only read inside initialize, so it must be set before that call to affect the folder path.
	 */
	public static String applicationName="";
	public static String filePathApplicationUpdate="";
	public static LifeQuotesInfo lifeQuotesInfo=new LifeQuotesInfo();

	public static void initialize(Context context) {
		filePathApplication = context.getFilesDir().getAbsolutePath();
		// The trailing slash lets file names be appended directly, as initialize does for
		// lifeQuotes.bin below.
		filePathApplication=filePathApplication+"/"+applicationName+"/";
		File folder=new File(filePathApplication);
		if(!folder.exists())
		{
			// mkdir creates only the last path segment, which is enough here because getFilesDir
			// returns an existing directory.
			folder.mkdir();
		}
		filePathApplicationUpdate=filePathApplication+"lifeQuotes.bin";
	}

	/**
	 * Null input writes nothing. The object is written to a ".part" file that then replaces the
	 * old one, so a failed write keeps the old file; every exception is swallowed.
	 */
	public static void serializelifeQuotesInfoObject(LifeQuotesInfo lifequotesInfoObject) {
		String filepath=Common.filePathApplicationUpdate;
		if(lifequotesInfoObject!=null)
		{
			FileOutputStream fos=null;
			ObjectOutputStream oos=null;
			try
			{
				File f=new File(filepath+".part");
				if(f.exists())
				{
					// A partial file left by an earlier failed write is removed before the new
					// write starts.
					f.delete();	
				}
				fos = new FileOutputStream(f);
				oos = new ObjectOutputStream(fos);
				oos.writeObject(lifequotesInfoObject);
				oos.flush();
				// Closed before the rename so all bytes are on disk when the file takes its final
				// name. Closing again in finally has no effect on an already closed stream.
				oos.close();
				f.renameTo(new File(filepath));
			}
			catch(Exception ex)
			{

			}
			finally
			{
				if(oos!=null)
				{
					try
					{
						oos.close();
					}
					catch(Exception ex)
					{

					}
				}
				if(fos!=null)
				{
					try
					{
						fos.close();
					}
					catch(Exception ex)
					{

					}
				}

			}



		}
	}

	/**
	 * Returns the stored object, or a freshly constructed LifeQuotesInfo when the file does not
	 * exist or reading it throws. Common.lifeQuotesInfo is not changed.
	 */
	public static LifeQuotesInfo deSerializelifeQuotesInfoObject() {
		LifeQuotesInfo lifeQuotesInfoObject=new LifeQuotesInfo();
		String filepath=Common.filePathApplicationUpdate;
		FileInputStream fis=null;
		ObjectInputStream ois=null;
		try
		{
			File f=new File(filepath);
			if(f.exists())
			{

				fis = new FileInputStream(filepath);
				ois = new ObjectInputStream(fis);
				// If the file holds another type, the cast throws and the default built above is
				// returned.
				lifeQuotesInfoObject=(LifeQuotesInfo)ois.readObject();
			}

		}
		catch(Exception ex)
		{
			if(lifeQuotesInfoObject==null)
			{
				lifeQuotesInfoObject=new LifeQuotesInfo();
			}
		}
		finally
		{
			// Closing ois also closes fis, but fis is closed on its own as well for when the
			// ObjectInputStream constructor threw and ois stayed null.
			if(ois!=null)
			{
				try
				{
					ois.close();
				}
				catch(Exception ex)
				{

				}
			}
			if(fis!=null)
			{
				try
				{
					fis.close();
				}
				catch(Exception ex)
				{

				}
			}

		}

		return lifeQuotesInfoObject;
	}

}
