/*
 * Fetches the show-more page for DingManagerShowMoreActivity and reports through showMoreHandler. Without
 * a network it sends code 3 and then 1. Otherwise it POSTs the activity's entity to the help URL,
 * reads a 200 response fully into memory and sends the bytes as code 0. Any other status or an
 * exception sends code 2, and code 1 follows every network attempt. The streams are kept in fields
 * so the finally block can close them.
 */
package com.baidu.searchbox;

import android.os.Message;
import android.util.Log;

import com.baidu.searchbox.net.HttpExecutor;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;

class DingDataFetchTask implements Runnable {
	@Override
	public void run() {
		// Stays false unless the whole body was read and sent, and that decides whether the
		// finally block reports code 2.
		boolean isDataLoaded = false; // Indicate whether data is loaded

		if (!this.owner.isNetworkAvailable()) {
			Message msg = new Message();
			msg.what = 3; // Network is not available
			this.owner.showMoreHandler.sendMessage(msg);

			msg = new Message();
			msg.what = 1; // Show refresh button while loading error
			this.owner.showMoreHandler.sendMessage(msg);
		} else {
			HttpExecutor httpExecutor = new HttpExecutor(this.owner);
			HttpPost httpRequest = new HttpPost(this.owner.getHelpUrl());
			HttpEntity entity = this.owner.buildPostEntity();

			httpRequest.setEntity(entity);

			try {
				HttpResponse response = httpExecutor.execute(httpRequest);
				if (response.getStatusLine().getStatusCode() == 200) {
					byte[] readBuffer = null;
					this.inputStream = response.getEntity().getContent();
					final byte[] tmpBuffer = new byte[1024];
					this.bufferedInput = new BufferedInputStream(this.inputStream);
					this.byteBuffer = new ByteArrayOutputStream();

					int len = -1;
					// Reads in chunks of up to 1024 bytes until read returns -1 or 0; for example,
					// a 2500-byte body may take reads of 1024, 1024 and 452.
					while ((len = this.bufferedInput.read(tmpBuffer, 0,
					        1024)) > 0) {
						this.byteBuffer.write(tmpBuffer, 0, len);
					}

					readBuffer = this.byteBuffer.toByteArray();

					// Everything goes well so far. Send data to showMoreHandler
					// to display.
					final Message fillMessage = Message.obtain();
					fillMessage.what = 0;
					fillMessage.obj = readBuffer;
					this.owner.showMoreHandler.sendMessage(fillMessage);

					isDataLoaded = true;
				}
			} catch (ClientProtocolException e) {
				Log.w("DingManagerShowMoreActivity",
				        "ClientProtocolException Catched!");
			} catch (IOException e) {
				Log.w("DingManagerShowMoreActivity", "IOException Catched!");
			} finally {
				// Runs on success, on a non-200 status and on exceptions alike, so release and the
				// refresh-button message always follow a request attempt.
				httpExecutor.release();
				if (!isDataLoaded) {
					final Message msg = new Message();
					msg.what = 2; // Data is not loaded error
					this.owner.showMoreHandler.sendMessage(msg);
				}

				final Message msg = Message.obtain();
				msg.what = 1; // Show refresh button
				this.owner.showMoreHandler.sendMessage(msg);

				// Errors while closing are only logged.
				try {
					if (this.bufferedInput != null) {
						this.bufferedInput.close();
					}
					if (this.inputStream != null) {
						this.inputStream.close();
					}
					if (this.byteBuffer != null) {
						this.byteBuffer.close();
					}
				} catch (IOException e) {
					Log.w("DingManagerShowMoreActivity",
					        "IOException Catched!");
				}
			}
		}
	}

    DingDataFetchTask(final DingManagerShowMoreActivity owner) {
        this.owner = owner;
        this.inputStream = null;
        this.bufferedInput = null;
        this.byteBuffer = null;
    }

    final DingManagerShowMoreActivity owner;
	/**
	 * These stay null until a 200 response is read, which is why the close step checks each one
	 * for null.
	 */
	InputStream inputStream;
	BufferedInputStream bufferedInput;
	ByteArrayOutputStream byteBuffer;
}
