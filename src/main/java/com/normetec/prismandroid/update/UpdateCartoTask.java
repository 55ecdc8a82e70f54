/*
 * Downloads a map archive over HTTP on a background thread into a temporary .zip file and logs
 * progress and speed along the way. The file, or null after any failure or cancellation, becomes
 * the task result once it completes, and the progress tracker is then told the task is done.
 */
package com.normetec.prismandroid.update;

import android.util.Log;

import com.normetec.prismandroid.service.HttpClientBuilder;
import com.normetec.prismandroid.service.ressources.RessourcesControleurFactory;
import com.normetec.prismandroid.stacktraces.DefaultExceptionHandler;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.CancellationException;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class UpdateCartoTask extends UpdateTask {

	protected final String mUrl;

	public UpdateCartoTask(String url, boolean initialiser, String libelle){
		mUrl = url;
		mProgress = 0;
		this.libelle = libelle;
		this.initialiser = initialiser;
	}

	@Override
	protected void onPostExecute(File file){
		// The result is stored before the tracker is notified, so onComplete can read it from this
		// task. The tracker is then dropped, so it is notified only once.
		mResult = file;

		if(mProgressTracker != null){
			mProgressTracker.onComplete(this);
		}

		mProgressTracker = null;
	}

	@Override
	protected File doInBackground(Void... params){

		File file = null;
		try(Response response = HttpClientBuilder.build().newCall(new Request.Builder().url(mUrl).build()).execute()){
			if(!response.isSuccessful()){
				throw new IOException("HTTP Error: " + response.code() + " - " + response.message());
			}

			ResponseBody body = response.body();
			long totalBytes = body.contentLength();
			// The temp file is created only after a successful response, so the catch block
			// deletes a partial file only when one exists.
			file = File.createTempFile("prism-carto-update", ".zip", new File(RessourcesControleurFactory.getInstance().getCheminRepertoireTemporaire()));

			try(InputStream in = new BufferedInputStream(body.byteStream(), 65536); OutputStream out = new FileOutputStream(file)){
				byte[] data = new byte[65536];
				long total = 0;
				int speedCheckInterval = 100;
				int incrKo = 0;
				int i = 0;
				int count;
				long lastTime = System.currentTimeMillis();

				while((count = in.read(data)) != -1){
					out.write(data, 0, count);
					total += count;
					incrKo += count;

					// Progress (when the length is known) and speed are reported on the first read, then every speedCheckInterval reads
					if(i % speedCheckInterval == 0){
						// Long arithmetic avoids overflow: 30 MB received out of 120 MB gives
						// 30_000_000*100/120_000_000 = 25.
						if(totalBytes > 0){
							publishProgress((int)(total * 100 / totalBytes));
						}
						long time = System.currentTimeMillis();
						long diffTime = time - lastTime;

						if(diffTime > 0){
							// Bytes divided by milliseconds gives roughly kB/s. For example,
							// 6,553,600 bytes over 100 reads in 4000 ms gives 1638.
							long speed = incrKo / diffTime;
							Log.d("UpdateCartoTask", "Downloading from " + mUrl + ". Speed: " + speed + "kB/s. (" + total / 1_000_000 + "/" + totalBytes / 1_000_000 + " MB downloaded, last read:" + count + ")");
						}else{
							Log.d("UpdateCartoTask", "Downloading from " + mUrl + ". Speed: infinite (" + total / 1_000_000 + "/" + totalBytes / 1_000_000 + " MB downloaded, last read:" + count + ")");
						}
						lastTime = System.currentTimeMillis();
						incrKo = 0;
					}
					i++;

					// Cancellation is checked after each chunk is written. The thrown exception
					// falls into the catch below, which deletes the partial file and returns null.
					if(isCancelled()){
						throw new CancellationException("Call cancelled !");
					}
				}

				out.flush();
			}
		}catch(Exception e){
			Log.e("UpdateTask", "Erreur http lors de la maj", e);
			DefaultExceptionHandler.logException(e);
			if(file != null){
				file.delete();
			}
			return null;
		}

		return file;
	}

	@Override
	public boolean isInitialiser(){
		return initialiser;
	}

	@Override
	public void setInitialiser(boolean initialiser){
		this.initialiser = initialiser;
	}

}
