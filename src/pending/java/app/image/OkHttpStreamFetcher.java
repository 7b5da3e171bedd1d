package app.image;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;

import g1.h_2;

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
	private final h_2 glideUrl;
	/**
	 * Both fields are set on OkHttp's callback thread and are read later in b().
	 */
	private InputStream stream;

	private ResponseBody responseBody;

	public OkHttpStreamFetcher(OkHttpClient client, h_2 glideUrl) {
		this.client = client;
		this.glideUrl = glideUrl;
	}

	@Override
	public Class<InputStream> a() {
		return InputStream.class;
	}

	/**
	 * Either field may still be null if b() runs before a response arrives or after a failure. The
	 * stream is closed before the body.
	 */
	@Override
	public void b() {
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
	public a1.a_2 d() {
		return a1.a_2.REMOTE;
	}

	//network requests - to remote server
	@Override
	public void e(Priority priority, final DataFetcher.a_2<? super InputStream> callback) {
		// Headers from glideUrl are copied one by one onto the request.
		Request.Builder builder = new Request.Builder().url(glideUrl.h());

		//set headers
		for (Map.Entry<String, String> entry : glideUrl.e().entrySet()) {
			builder.addHeader(entry.getKey(), entry.getValue());
		}

		Request request = builder.build();
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				Logger2.d("glide", e.getMessage());
				callback.c(e);
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// Stored before the success check, so b() also closes the body of an error
				// response.
				responseBody = response.body();
				if (response.isSuccessful()) {
					// OkHttp reports -1 when the length is unknown.
					long contentLength = responseBody.contentLength();
					stream = v1.c_2.b(responseBody.byteStream(), contentLength);
					callback.f(stream);
				}
				else {
					callback.c(new a1.e_2(response.message(), response.code()));
				}
			}
		});

	}
}
