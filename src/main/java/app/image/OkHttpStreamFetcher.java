package app.image;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;

import com.bumptech.glide.load.model.GlideUrl;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import logging.Logger2;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpStreamFetcher implements DataFetcher<InputStream> {

	private final OkHttpClient client;
	private final GlideUrl glideUrl;
	/**
	 * Both fields are set on OkHttp's callback thread and are read later in cleanup().
	 */
	private InputStream stream;

	private ResponseBody responseBody;

	public OkHttpStreamFetcher(OkHttpClient client, GlideUrl glideUrl) {
		this.client = client;
		this.glideUrl = glideUrl;
	}

	@Override
	public Class<InputStream> getDataClass() {
		return InputStream.class;
	}

	/**
	 * Either field may still be null if cleanup() runs before a response arrives or after a failure. The
	 * stream is closed before the body.
	 */
	@Override
	public void cleanup() {
		if (stream != null) {
			try {
				stream.close();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (responseBody != null) {
			responseBody.close();
		}
	}

	@Override
	public void cancel() {

	}


	@Override
	public com.bumptech.glide.load.DataSource getDataSource() {
		return com.bumptech.glide.load.DataSource.REMOTE;
	}

	//network requests - to remote server
	@Override
	public void loadData(Priority priority, final DataFetcher.DataCallback<? super InputStream> callback) {
		// Headers from glideUrl are copied one by one onto the request.
		Request.Builder builder = new Request.Builder().url(glideUrl.toStringUrl());

		//set headers
		for (Map.Entry<String, String> entry : glideUrl.getHeaders().entrySet()) {
			builder.addHeader(entry.getKey(), entry.getValue());
		}

		Request request = builder.build();
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				Logger2.d("glide", e.getMessage());
				callback.onLoadFailed(e);
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// Stored before the success check, so cleanup() also closes the body of an error
				// response.
				responseBody = response.body();
				if (response.isSuccessful()) {
					// OkHttp reports -1 when the length is unknown.
					long contentLength = responseBody.contentLength();
					stream = com.bumptech.glide.util.ContentLengthInputStream.obtain(responseBody.byteStream(), contentLength);
					callback.onDataReady(stream);
				}
				else {
					callback.onLoadFailed(new com.bumptech.glide.load.HttpException(response.message(), response.code()));
				}
			}
		});

	}
}
