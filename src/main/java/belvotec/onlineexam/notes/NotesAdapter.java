/*
 * Backs the list of notes files for one standard. Each row shows a file name and a button reading
 * Open when the file has a local path, or Download when it does not. The button's own label
 * decides what a click does. Open starts PdfrenderActivity with the path and standard. Download
 * streams the link into AppConstant.notesPath with a progress dialog, hands the file to
 * EncryptDecrypt.encryptFile, saves its path through DatabaseHelper.updateNotes, and rebuilds the
 * list from the database so the row now reads Open.
 */
package belvotec.onlineexam.notes;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import belvotec.onlineexam.bookreader.BookModel;
import belvotec.onlineexam.bookreader.EncryptDecrypt;
import belvotec.onlineexam.bookreader.PdfrenderActivity;
import belvotec.onlineexam.helper.AppConstant;
import belvotec.onlineexam.helper.DatabaseHelper;
import belvotec.onlineexam.jeefree.R;
import belvotec.onlineexam.networkconnection.ConnectionDetector;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.LinkedList;

public class NotesAdapter extends BaseAdapter{
	
	private Context mContext;
	ListView listView;
	String standard;
	LinkedList<BookModel >fileList;
	BookModel fileModel;
	String subject;
	/**
	 * listView and standard are kept so that a finished download can reload rows for the same
	 * standard into the same list.
	 */
	public NotesAdapter(Context c,LinkedList<BookModel> fileModels,ListView listView,String standard) {
		mContext = c;
		fileList=fileModels;
		this.listView=listView;
		this.standard=standard;
		this.subject=subject;
	}
	public int getCount() {
		return fileList.size();
	}

	public Object getItem(int position) {
		return fileList.get(position);
	}

	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	// create a row with the file name and an Open/Download button
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View grid=null;
		fileModel=new BookModel();

		if (convertView == null)
		{
			// A row is inflated only when no recycled view is offered; recycled rows get their
			// text and listener reset below.
			grid=inflater.inflate(R.layout.file_list_row,null);
		}
		else {
			grid = convertView;
		}
		fileModel=fileList.get(position);
		String localPath=fileModel.getLocalpath();
		TextView textViewName=grid.findViewById(R.id.filenametext);
		final Button button=grid.findViewById(R.id.statusbuton);
		textViewName.setText(fileModel.getBook());
		// A model with no local path counts as not yet downloaded.
		if(localPath!=null){
			button.setText("Open");
		}else{
			button.setText("Download");
		}
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// fileModel is shared by all rows and overwritten by each getView, so the
				// clicked row's model is fetched again by position.
				fileModel=fileList.get(position);
				// The action is chosen by comparing the label while ignoring case, so "Open"
				// matches "OPEN".
				if(button.getText().toString().equalsIgnoreCase("OPEN")){
					File file = new File(fileModel.getLocalpath());
					// If a stored path points to a file that is now gone, a toast is shown instead
					// of opening the reader.
					if (file.exists()==true) {
						Intent bookIntent = new Intent(mContext, PdfrenderActivity.class);
						Bundle bookbundle = new Bundle();
						bookbundle.putString("path", fileModel.getLocalpath());
						bookbundle.putString("notes","yes");
						bookbundle.putString("standard",standard);
						bookIntent.putExtra("bookBundle", bookbundle);
						// The cast below requires mContext to be an Activity, as it is when
						// NotesFileActivity builds this adapter.
						mContext.startActivity(bookIntent);
						((Activity) mContext).finish();
					} else {
						Toast.makeText(mContext, "File Not Found", Toast.LENGTH_LONG).show();
					}

				}else if(button.getText().toString().equalsIgnoreCase("download")){
					// Without a connection reported by ConnectionDetector, no task is started and
					// only a centered toast appears.
					if(ConnectionDetector.isConnection(mContext)) {
						new DownloadFileFromURL().execute(fileModel);
					}
					else{

						Toast toast=Toast.makeText(mContext, "Please Turn On Your Internet Connection!! ", Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER,0,0);
						toast.show();
					}
				}
			}
		});
		return grid;
	}
	

	/**
	 * Handles one download per instance. downloadModel and filename are set in doInBackground and
	 * read again in onPostExecute on the UI thread.
	 */
	class DownloadFileFromURL extends AsyncTask<BookModel, String, String> {

		ProgressDialog pDialog;
		BookModel downloadModel;
		String[] filename;
		public DownloadFileFromURL(){
			// The dialog is built with the adapter's context when the task is created on the UI
			// thread.
			pDialog=new ProgressDialog(mContext);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog.setMessage("Downloading file. Please wait...");
			pDialog.setIndeterminate(false);
			pDialog.setMax(100);
			pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			// The dialog cannot be dismissed, so the user waits until onPostExecute closes it.
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(BookModel... params) {
			int count=0;
			downloadModel=params[0];
			try {
				 // The file name is the last segment of the link, for example "a/b/physics.pdf"
				 // gives "physics.pdf".
				 filename = downloadModel.getLink().split("/");
				URL url = new URL(downloadModel.getLink());
				URLConnection conection = url.openConnection();
				conection.connect();
				// this will be useful so that you can show a tipical 0-100%
				// progress bar
				int lenghtOfFile = conection.getContentLength();

				// download the file
				InputStream input = new BufferedInputStream(url.openStream(),
						8192);

				// Output stream
				new File(AppConstant.notesPath).mkdirs();
				// The name is appended to notesPath directly, with no separator added in between.
				OutputStream output = new FileOutputStream(AppConstant.notesPath
						+ filename[filename.length-1]);

				byte data[] = new byte[1024];

				long total = 0;

				// The progress is a whole percentage of the reported length, for example 512 of
				// 2048 bytes gives 25.
				while ((count = input.read(data)) != -1) {
					total += count;
					// publishing the progress....
					// After this onProgressUpdate will be called
					publishProgress(""+(int)((total*100)/lenghtOfFile));

					// writing data to file
					output.write(data, 0, count);
				}

				// flushing output
				output.flush();

				// closing streams
				output.close();
				input.close();

			} catch (Exception e) {
				// Any failure is only logged; onPostExecute then sees no file and reports the
				// failure.
				Log.e("Error: ", e.getMessage());
				// A download cut off part-way leaves no file behind to be taken as complete.
				new File(AppConstant.notesPath + filename[filename.length-1]).delete();
			}
			return filename[filename.length-1];
		}

		/**
		 * Updating progress bar
		 * */
		protected void onProgressUpdate(String... progress) {
			// setting progress percentage
			pDialog.setProgress(Integer.parseInt(progress[0]));
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		@Override
		protected void onPostExecute(String file_name) {
			// dismiss the dialog after the file was downloaded
			pDialog.dismiss();

			// The file's presence marks success, since the catch block deletes any partial file.
			File fileCheck = new File(AppConstant.notesPath+filename[filename.length-1]);
			if (fileCheck.exists() == true) {
				// The downloaded file is passed with the notes directory to
				// EncryptDecrypt.encryptFile before its path is recorded.
				EncryptDecrypt.encryptFile(AppConstant.notesPath+filename[filename.length-1], AppConstant.notesPath);
				downloadModel.setLocalpath(AppConstant.notesPath+filename[filename.length-1]);
				DatabaseHelper databaseHelper=new DatabaseHelper(mContext);
				// If updateNotes returns false, no message is shown and the list is not refreshed.
				boolean bookResult=databaseHelper.updateNotes(standard, downloadModel);
				if(bookResult==true){
					Toast.makeText(mContext, "Books Updated Successfully", Toast.LENGTH_LONG).show();
					LinkedList<BookModel> fileModels= databaseHelper.getBooksFromNotes(standard);
					// A fresh adapter over the reloaded rows replaces this one, so the downloaded
					// row's button now reads Open.
					NotesAdapter fileListAdapter=new NotesAdapter(mContext,fileModels,
							listView,standard);
					listView.setAdapter(fileListAdapter);
					fileListAdapter.notifyDataSetChanged();
				}
			} else {
				// This short toast is the only failure signal after the dialog closes.
				Toast.makeText(mContext, "Unable to download book", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
}
