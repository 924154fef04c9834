/*
 * Shows the video streams parsed from a saved info file as a selectable list and queues the chosen
 * one for download. onCreate reads the style, file prefix and search URL from the arguments, and
 * onCreateView inflates the list and footer buttons before calling init. init parses the file
 * synchronously through splitURL and initData into lists that share positions: quality labels,
 * stream URLs, formats and tags. It then builds the adapter. Two background threads fetch the
 * first thumbnail and the stream sizes and pass them to main-looper handlers, which set the image
 * and reset the adapter. The confirm button turns the selected position into a download task, a
 * message to MainActivity and two database rows.
 */
package com.welriria.topmobile.view;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.welriria.topmobile.R;
import com.welriria.topmobile.activity.MainActivity;
import com.welriria.topmobile.activity.MyappLication;
import com.welriria.topmobile.adapter.searchAdapter3;
import com.welriria.topmobile.observer.DataChange;
import com.welriria.topmobile.utlis.Constant;
import com.welriria.topmobile.utlis.DownTaskUtlis;
import com.welriria.topmobile.utlis.dbSqilt;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListDialog extends DialogFragment {

	boolean isdown = false;
	private ListDialog dialogFragment = null;
	private NoDownpopDialog dialog;
	private List<String> calvideoMap;
	private ImageView video_img;
	private List<String> judgeVideoUrl;
	private TextView video_name;
	int styleNum;
	private ListView downList;
	private View createView;
	private View footerView;
	private Button text_cacel;
	private Button text_yes;

	public ListDialog newInstance() {
		return this.dialogFragment;
	}

	/**
	 * For the framework, which makes the dialog again from its arguments.
	 */
	public ListDialog() {
	}

	/**
	 * paths is the prefix joined with Constant.outFileName to find the file. url must contain "="
	 * because the text after the first "=" is stored with the task. The three travel in the
	 * arguments, so a dialog made again has them too.
	 */
	public ListDialog(int style, String paths, String url) {
		Bundle arguments = new Bundle();
		arguments.putInt("style", style);
		arguments.putString("paths", paths);
		arguments.putString("url", url);
		setArguments(arguments);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Values 0 to 3 pick a DialogFragment style; any other number leaves style at 0, the value
		// of STYLE_NORMAL.
		this.styleNum = getArguments().getInt("style");
		stringpath = getArguments().getString("paths");
		searchUrl = getArguments().getString("url");
		int style = 0;
		switch (styleNum) {
		case 0:
			style = STYLE_NORMAL;
			break;
		case 1:
			style = STYLE_NO_TITLE;
			break;
		case 2:
			style = STYLE_NO_FRAME;
			break;
		case 3:
			style = STYLE_NO_INPUT;
			break;

		}
		// setStyle has to run here, before the dialog is built; theme 0 lets the style choose the
		// default theme.
		setStyle(style, 0);
		// Back presses and outside touches do not close the dialog; only the footer buttons or
		// handler message 3 dismiss it.
		setCancelable(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		createView = inflater.inflate(R.layout.searchfragment, container, false);
		footerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.seareh_footer, container);

		text_cacel = (Button) footerView.findViewById(R.id.text_cacel);
		text_yes = (Button) footerView.findViewById(R.id.text_yes);
		init();

		return createView;
	}

	private boolean TAG = false;

	private void init() {

		// Shared with the size thread, which uses it to drop answers it has already kept.
		setsize = new HashSet<String>();
		// Parsing runs synchronously and fills array, judgeVideoUrl, calvideoMap, videotag, jpgs
		// and title before the adapter is built.
		splitURL();
		downList = (ListView) createView.findViewById(R.id.down_list);
		video_name = (TextView) createView.findViewById(R.id.fooer);

		video_img = (ImageView) createView.findViewById(R.id.title);

		dialog = new NoDownpopDialog(getActivity(), R.style.progress_dialog);

		// title stays null when parsing found no title field.
		video_name.setText(title);
		// Loads the thumbnail in the background and hands it to handler2
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Only the first collected thumbnail is fetched. The bitmap goes through handler2
				// because views may only be touched on the main thread.
				if (jpgs != null && jpgs.size() > 0) {
					URL url;
					try {
						url = new URL(jpgs.get(0));
						InputStream in = url.openStream();
						Bitmap img = BitmapFactory.decodeStream(in);
						in.close();

						Message msga = handler2.obtainMessage();
						msga.obj = img;
						handler2.sendMessage(msga);
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			}

		}).start();
		// Nulls and duplicate answers are skipped, so the positions in sizes need not match those
		// in judgeVideoUrl. The rows' watchers take the sizes, so the thread starts once the rows
		// are drawn, and the sizes are handed on before message 0 redraws the rows.
		final Thread sizeThread = new Thread(new Runnable() {

			@Override
			public void run() {
				if (judgeVideoUrl != null && judgeVideoUrl.size() != 0) {
					for (int i = 0; i < judgeVideoUrl.size(); i++) {
						String url1 = judgeVideoUrl.get(i);
						Log.e("judgeVideoUrl",
								judgeVideoUrl.size() + "");
						String url = DownTaskUtlis.getJsonByInternet(url1);
						if (url != null)
							if (setsize.add(url)) {
								Log.e("iiiiiiiii", url);
								sizes.add(url);
							}
					}

				}
				DataChange.getInstance().notifyDataChange(sizes);
				Message msg = handler.obtainMessage();
				handler.sendEmptyMessage(0);

				Log.e("llllllll", sizes.size() + "");
			}
		});
		downList.post(new Runnable() {

			@Override
			public void run() {
				sizeThread.start();
			}
		});

		// On older platform versions, footers must be added before setAdapter, so this order
		// matters.
		downList.addFooterView(footerView);
		// The adapter gets the labels, the stream URLs, the formats and the title, all of which
		// are already filled by splitURL.
		adapter = new searchAdapter3(getActivity(), array, judgeVideoUrl,
				calvideoMap, title, downList);
		
		downList.setAdapter(adapter);

		downList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2,
					long arg3) {
				// A row click only flips its radio button; the adapter's Urlposition reports the
				// chosen row, or -1 when none is chosen.
				RadioButton select = (RadioButton) view
						.findViewById(R.id.button_sel);
				if (select.isChecked()) {
					select.setChecked(false);
				} else {
					select.setChecked(true);
				}

			}
		});
		text_cacel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismiss();

			}
		});
		text_yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String str = "";

				int urlposition = adapter.Urlposition();

				if (urlposition == -1) {
					Toast.makeText(getActivity(), "Please select a video",
							Toast.LENGTH_LONG).show();
				} else if (judgeVideoUrl.size() > 0 && array.size() > 0
						&& urlposition != -1) {
					// One position indexes array, judgeVideoUrl and videotag.
					String key = array.get(adapter.Urlposition());
					final String url = judgeVideoUrl.get(adapter.Urlposition());

					Message msg = MainActivity.handler.obtainMessage();
					Bundle data = msg.getData();

					Log.e("fff", videotag.get(adapter.Urlposition()) + "---");
					String tag = videotag.get(adapter.Urlposition());
					// The checks run in order and a later match overwrites str. For example, label
					// "hd720" with tag "22" gives "720P22". A label matching none leaves str
					// empty, so the task name is the bare title.
					if (key.contains("medium")) {
						data.putString("video", "360P" + tag);
						str = "360P" + tag;
					}
					if (key.contains("hd720")) {
						data.putString("video", "720P" + tag);
						str = "720P" + tag;
					}
					if (key.contains("1080p")) {
						data.putString("video", "1080p" + tag);
						str = "1080p" + tag;
					}
					if (key.contains("small")) {
						data.putString("video", "240p" + tag);
						str = "240p" + tag;
					}
					// Only results 0 and 1 are handled; any other value leaves the dialog open
					// without a notice.
					int taskAdded = MyappLication.Manager().addTask(
							title + str, url, title + ".mp4");
					if (taskAdded == 0) { // 0 任务已经存在
						Toast.makeText(getActivity(), "Task exist",
								Toast.LENGTH_LONG).show();
						dismiss();

					}
					if (taskAdded == 1) {// 1 任务被创建
						// A video whose info gives no thumbnail is stored with an empty one.
						String photo = jpgs.size() > 0 ? jpgs.get(0) : "";
						data.putString("url", url);
						data.putString("title", title);
						data.putString("photo", photo);
						data.putString("video", str);
						msg.setData(data);
						MainActivity.handler.sendMessage(msg);
						// Both records use the first thumbnail, or the empty one.
						dbSqilt.getdbSqilt(getActivity()).insertAds(
								photo, title);
						// The stored key is the text between the first and second "=" of
						// searchUrl, so "a=b=c" gives "b".
						dbSqilt.getdbSqilt(getActivity()).inserttask(
								photo, url, searchUrl.split("=")[1]);
						Toast.makeText(getActivity(),
								"Successfully added to the download list",
								Toast.LENGTH_LONG).show();
						dismiss();

					}

				}

			}
		});
	}

	Handler handler2 = new Handler(Looper.getMainLooper()) {
		public void handleMessage(android.os.Message msg) {
			Bitmap bitmap = (Bitmap) msg.obj;
			video_img.setImageBitmap(bitmap);

		};
	};

	private String stringpath;
	private String searchUrl;
	private List<String> listUrl;
	searchAdapter3 adapter;
	Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(android.os.Message msg) {

			// 3 is sent during parsing when the stream map is absent. It shows a notice, which
			// either of its buttons closes, and closes this dialog.
			if (msg.what == 3) {
				View view = LayoutInflater.from(getActivity()).inflate(
						R.layout.search_down_cancel, null);
				AlertDialog.Builder builders = new AlertDialog.Builder(
						getActivity());
				final AlertDialog dialogs = builders.setView(view).create();
				View.OnClickListener close = new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialogs.dismiss();
					}
				};
				view.findViewById(R.id.cancel_no).setOnClickListener(close);
				view.findViewById(R.id.cancel_yes).setOnClickListener(close);

				dialogs.setInverseBackgroundForced(true);
				dialogs.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialogs.show();
				dismiss();
			}
			// Setting the same adapter again rebuilds every row, so the rows pick up the sizes
			// handed on just before.
			if (msg.what == 0) {
				downList.setAdapter(adapter);
			}

		};
	};

	private List<String> jpgs;
	private List<String> sizes;
	private List<String> array = new ArrayList<String>();
	private Set<String> setsize;
	private List<String> videotag;

	private void splitURL() {
		String detailStrings = null;
		String detailString = null;

		try {
			String file = getActivity().getFilesDir().getAbsolutePath();
			String file1 = getActivity().getCacheDir().getAbsolutePath()
					+ "/MyxUtils/";

			// The info file's path is the prefix from the arguments joined with
			// Constant.outFileName.
			File file2 = new File(stringpath + Constant.outFileName);
			if (file2.exists() && file2.isFile()) {

				detailString = readInputStream(new FileInputStream(stringpath
						+ Constant.outFileName));
				if (detailString != null) {
					// Keeps the text after the first marker and cuts it at "adaptive_fmts". For
					// example, "url_encoded_fmt_stream_map=X&adaptive_fmts=Y" leaves "X&".
					if (detailString.contains("url_encoded_fmt_stream_map=")) {
						String downstreamMap = detailString
								.split("url_encoded_fmt_stream_map=")[1];

						if (downstreamMap.contains("adaptive_fmts")) {
							detailStrings = downstreamMap
									.split("adaptive_fmts")[0];
						} else {
							detailStrings = downstreamMap;
						}

					}else{
						// The message is handled later on the main thread. Parsing carries on with
						// detailStrings null, so the lists stay empty.
						handler.sendEmptyMessage(3);
					}
					
				} else {
					Log.e("tag", "未读取到文件数据");
				}
			} else {
				Log.e("tag", "文件不存在");
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();

		}

		// Always runs, even with null input, so the lists are made afresh before init uses them.
		initData(detailStrings, detailString);

	}

	/**
	 * Reads the whole stream in 1024-byte chunks and decodes it with the platform default charset,
	 * then closes the stream. On an IOException it returns what was read so far.
	 */
	public String readInputStream(InputStream inputStream) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		try {
			if (null != inputStream) {
				while ((len = inputStream.read(buffer)) != -1) {
					bos.write(buffer, 0, len);
				}
			}
			bos.close();
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		byte[] data = bos.toByteArray();
		return new String(data);
	}

	private String title;

	private void initData(String detailStrings, String detailString) {

		// Replaced on each call, so entries from an earlier parse are never carried over.
		jpgs = new ArrayList<String>();
		calvideoMap = new ArrayList<String>();
		videotag = new ArrayList<String>();
		sizes = new ArrayList<String>();

		try {
			// An early return leaves every list empty and leaves judgeVideoUrl and title as they
			// were.
			if (detailStrings == null || detailStrings.length() == 0) {
				return;
			}
			// A fixed prefix is added so the decoded text forms a URL and is then split off again.
			// The net effect is one round of percent-decoding; a MalformedURLException ends the
			// parse.
			URL splitURL = new URL(URLDecoder.decode("https://www.baidu.com/"
					+ detailStrings, "utf-8"));
			URL splitURLs = new URL(URLDecoder.decode("https://www.baidu.com/"
					+ detailString, "utf-8"));
			String decode = splitURL.toString().split("https://www.baidu.com/")[1];

			String downstrings = splitURLs.toString().split(
					"https://www.baidu.com/")[1];

			// Fields of the whole file are "&"-separated. title= and thumbnail_url= take the text
			// between the first and second "=".
			String[] dess = downstrings.split("&");

			for (String field : dess) {
				if (field.contains("title=")) {
					title = field.split("=")[1];

				} else if (field.contains("thumbnail_url=")) {

					String string = field.split("=")[1];
					jpgs.add(string);

				} else if (field.contains("player_response={")) {
					try {
						// The text after the first "=" is cut at the next "=", so a fixed tail is
						// added to let it parse as JSON. A JSONException skips this field only.
						String json = field.split("=")[1] + "=true&w=336&h=188"
								+ "\"" + "}]}}}";

						JSONObject from = new JSONObject(json);
						JSONObject object = from.getJSONObject("videoDetails");
						JSONObject object2 = object.getJSONObject("thumbnail");
						JSONArray array = object2.getJSONArray("thumbnails");

						// The first thumbnails entry is added after any thumbnail_url value, so
						// jpgs.get(0) prefers the latter.
						JSONObject object3 = array.getJSONObject(0);
						String string = object3.getString("url");

						jpgs.add(string);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
			// Streams are ","-separated, and each one is a list of "&"-joined key=value pairs.
			String[] downstreamMaps = decode.split(",");

			listUrl = new ArrayList<String>();
			// These are declared outside the loop, so a stream lacking a field keeps the value
			// from the previous kept stream.
			String label = "";
			String urls = "";
			String format = "";
			String intag = "";
			for (String stream : downstreamMaps) {
				// A stream that mentions "audio" anywhere is skipped.
				if (!stream.contains("audio")) {
					String[] pairs = stream.split("&");
					for (String pair : pairs) {
						String[] parts = pair.split("=");

						// Each part is tested in this order, and the first match wins.
						// "quality=hd720" splits to ["quality","hd720"], so label becomes "hd720".
						// "3gp" is tested before "mp4".
						for (int a = 0; a < parts.length; a++) {
							if (parts[a].contains("quality")) {
								label = parts[a + 1];
							} else if (parts[a].contains("https")) {
								urls = parts[a];
							} else if (parts[a].contains("3gp")) {
								format = "3gp";
							} else if (parts[a].contains("mp4")) {
								format = "MP4";
							} else if (parts[a].contains("webm")) {
								format = "webm";
							} else if (parts[a].contains("flv")) {
								format = "flv";
							}

						}

					}
					if (stream.contains("itag=")) {

						// Takes the text after the first "itag=" up to the next "&"; for example,
						// "itag=22&x=1" gives "22".
						String split = stream.split("itag=")[1];
						intag = split.split("&")[0];
					}

					// The URL taken from the pair is percent-decoded once more before it is
					// stored.
					String downstr = new URL(URLDecoder.decode(urls, "utf-8"))
							.toString();
					// The method returns listUrl itself, so judgeVideoUrl and listUrl are one
					// list.
					judgeVideoUrl = judgeVideoUrl(downstr, stream, array, listUrl,
							format, intag);
					// The label goes in once for each time the stream was kept, so one position
					// indexes array and the lists that judgeVideoUrl fills.
					while (array.size() < listUrl.size()) {
						array.add(label);
					}
				}
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	// Keeps the stream if it is 1080p, hd720, medium or small quality
	private List<String> judgeVideoUrl(String decode, String string,
			List<String> array, List<String> listUrs, String str, String intag) {

		// Each matching check adds one entry to all three lists. A stream whose text contains both
		// "medium" and "small" is added twice, and the loop in initData adds its label twice to
		// match.
		Log.e("da", str + "lllll");
		if (string.contains("1080p")) {
			listUrs.add(decode);
			calvideoMap.add(str);
			videotag.add(intag);
		}
		if (string.contains("hd720")) {
			listUrs.add(decode);
			calvideoMap.add(str);
			videotag.add(intag);
		}

		if (string.contains("medium")) {
			listUrs.add(decode);
			calvideoMap.add(str);
			videotag.add(intag);
		}
		if (string.contains("small")) {
			listUrs.add(decode);
			calvideoMap.add(str);
			videotag.add(intag);
		}

		return listUrs;
	}


	/**
	 * Replaces whatever is in the container with f; a null f does nothing. With addBackStack, Back
	 * undoes the swap. commit only schedules the change, so it happens later.
	 */
	public void switchFragment(int layout, Fragment f, boolean addBackStack) {
		if (f != null) {
			FragmentTransaction beginTransaction = getFragmentManager()
					.beginTransaction();

			beginTransaction.replace(layout, f);
			if (addBackStack) {
				beginTransaction.addToBackStack(null);
			}

			beginTransaction.commit();
		}
	}

}
