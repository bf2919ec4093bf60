package com.dalteria.ica.mob.cn.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.activity.LoginActivity;
import com.dalteria.ica.mob.cn.activity.Photo_web;
import com.dalteria.ica.mob.cn.bean.Photos;
import com.dalteria.ica.mob.cn.bean.ReMenXiamgQ;
import com.dalteria.ica.mob.cn.bean.SearchJsonBean;
import com.dalteria.ica.mob.cn.bean.search_word;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalteria.ica.mob.cn.bean.ChatMsgInfo;
import com.dalteria.ica.mob.cn.bean.ChatMsgListBean;
import com.dalteria.ica.mob.cn.bean.PersonInfo;
import com.dalteria.ica.mob.cn.bean.Signinbean;
import com.dalteria.ica.mob.cn.bean.newmsgs;
import com.dalteria.ica.mob.cn.bean.treatmentCenterBean;
import com.dalteria.ica.mob.cn.bean.treatmentDBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The server calls: each posts a JSON request to urlTou + "/api/" + action and hands the reply to
 * the caller's handler (with the what codes of MessageType.what) or Logpan, on the main thread.
 */
public class JieKouOkhttpUtils {

	public static final MediaType JSONS = MediaType.parse("application/json; charset=utf-8");

	private static final OkHttpClient client = new OkHttpClient();

	/** The request fields every call carries: action, device sn and app version. */
	private static JSONObject request(Context context, String action) throws JSONException {
		JSONObject json = new JSONObject();
		String sn = null;
		try {
			sn = new JSONObject(GetDevices_id.getDeviceInfo(context)).optString("mac");
		} catch (Exception e) {
			e.printStackTrace();
		}
		json.put("EchoToken", "135644452322");
		json.put("action", action);
		json.put("sn", sn);
		json.put("appver", GetDevices_id.getVersionName(context));
		return json;
	}

	/** Posts the request; the reply (or the failure) goes to the Logpan on the main thread. */
	private static void post(Context context, final JSONObject json, final Logpan logpan) {
		final Handler main = new Handler(Looper.getMainLooper());
		String url = context.getResources().getString(R.string.urlTou) + "/api/" + json.optString("action");
		Request request = new Request.Builder().url(url).post(RequestBody.create(JSONS, json.toString())).build();
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, final IOException e) {
				main.post(new Runnable() {
					public void run() {
						logpan.error(e, false);
					}
				});
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				final String body = response.body().string();
				final boolean ok = response.isSuccessful();
				main.post(new Runnable() {
					public void run() {
						if (ok) {
							logpan.success(body);
						} else {
							logpan.error(new IOException("HTTP " + body), true);
						}
					}
				});
			}
		});
	}

	/** Log-in with user name and MD5 password: name and token saved, then LOG_success with "". */
	public static void login_1(Context context, final String username, String password, final SharedPreferences sp, final Handler handler) {
		try {
			JSONObject json = request(context, "login");
			json.put("username", username);
			json.put("password", password);
			post(context, json, loginReply(sp, handler));
		} catch (JSONException e) {
			handler.obtainMessage(MessageType.what.LOG_yichang).sendToTarget();
		}
	}

	/** Log-in with the profile a third-party sign-in returned (uid, name, iconurl). */
	public static void login_sanfang(Map<String, String> map, String platform, Context context, SharedPreferences sp, Handler handler) {
		try {
			JSONObject json = request(context, "login_sanfang");
			json.put("platform", platform);
			json.put("uid", map.get("uid"));
			json.put("name", map.get("name"));
			json.put("iconurl", map.get("iconurl"));
			post(context, json, loginReply(sp, handler));
		} catch (JSONException e) {
			handler.obtainMessage(MessageType.what.LOG_yichang).sendToTarget();
		}
	}

	private static Logpan loginReply(final SharedPreferences sp, final Handler handler) {
		return new Logpan() {
			@Override
			public void success(String result) {
				try {
					JSONObject json = new JSONObject(result);
					if ("0".equals(json.getString("result"))) {
						sp.edit().putString("name", json.getString("username")).putString("token", json.getString("token")).commit();
						handler.obtainMessage(MessageType.what.LOG_success, "").sendToTarget();
					} else {
						handler.obtainMessage(MessageType.what.LOG_shibai, json.optString("msg")).sendToTarget();
					}
				} catch (JSONException e) {
					handler.obtainMessage(MessageType.what.LOG_yichang).sendToTarget();
				}
			}

			@Override
			public void error(Throwable throwable, boolean flag) {
				handler.obtainMessage(MessageType.what.LOG_yichang).sendToTarget();
			}
		};
	}

	/** Reads the signed-in user's profile and keeps the bound phone ("cell"), name ("username") and avatar ("xin_url"), then LOG_success_chaxun. */
	public static void chaxun(Context context, final SharedPreferences sp, final Handler handler) {
		try {
			JSONObject json = request(context, "getuserinfo");
			json.put("username", sp.getString("name", ""));
			json.put("token", sp.getString("token", ""));
			post(context, json, new Logpan() {
				@Override
				public void success(String result) {
					try {
						JSONObject info = new JSONObject(result);
						SharedPreferences.Editor edit = sp.edit().putString("cell", info.optString("cell")).putString("username", info.optString("name"));
						if (!info.optString("avatar").isEmpty()) {
							edit.putString("xin_url", info.optString("avatar"));
						}
						edit.commit();
						handler.obtainMessage(MessageType.what.LOG_success_chaxun).sendToTarget();
					} catch (JSONException e) {
						handler.obtainMessage(MessageType.what.LOG_yichang).sendToTarget();
					}
				}

				@Override
				public void error(Throwable throwable, boolean flag) {
					handler.obtainMessage(MessageType.what.LOG_yichang).sendToTarget();
				}
			});
		} catch (JSONException e) {
			handler.obtainMessage(MessageType.what.LOG_yichang).sendToTarget();
		}
	}

	/** The token check: success gets the server's result ("0" while name and token are valid). */
	public static void yanzheng(Context context, String name, String token, final Logpan logpan) {
		try {
			JSONObject json = request(context, "checktoken");
			json.put("username", name);
			json.put("token", token);
			post(context, json, new Logpan() {
				@Override
				public void success(String result) {
					try {
						logpan.success(new JSONObject(result).getString("result"));
					} catch (JSONException e) {
						logpan.error(e, true);
					}
				}

				@Override
				public void error(Throwable throwable, boolean flag) {
					logpan.error(throwable, flag);
				}
			});
		} catch (JSONException e) {
			logpan.error(e, false);
		}
	}

	/** The token check for the sign-in panel: LOG_success with "login", or LOG_shibai. */
	public static void yanzheng_login(Context context, String name, String token, final Handler handler) {
		yanzheng(context, name, token, new Logpan() {
			@Override
			public void success(String result) {
				if (result.equals("0")) {
					handler.obtainMessage(MessageType.what.LOG_success, "login").sendToTarget();
				} else {
					handler.obtainMessage(MessageType.what.LOG_shibai).sendToTarget();
				}
			}

			@Override
			public void error(Throwable throwable, boolean flag) {
				handler.obtainMessage(MessageType.what.LOG_yichang).sendToTarget();
			}
		});
	}

	/** Posts a chat action for the user with the given fields (name, value, ...); a null value is left out. */
	private static void chat(Context context, String action, String username, String token, Logpan logpan, Object... fields) {
		try {
			JSONObject json = request(context, action);
			json.put("username", username);
			json.put("token", token);
			for (int i = 0; i < fields.length; i += 2) {
				json.put((String) fields[i], fields[i + 1]);
			}
			post(context, json, logpan);
		} catch (JSONException e) {
			logpan.error(e, false);
		}
	}

	/** Sends ok with the reply (a ChatMsgInfo) to the handler when its result is 0, else error. */
	private static Logpan chatReply(final Handler handler, final int ok, final int error) {
		return new Logpan() {
			@Override
			public void success(String result) {
				ChatMsgInfo info = JSON.parseObject(result, ChatMsgInfo.class);
				handler.obtainMessage(info.getResult() == 0 ? ok : error, info).sendToTarget();
			}

			@Override
			public void error(Throwable throwable, boolean flag) {
				handler.obtainMessage(error).sendToTarget();
			}
		};
	}

	/** A text to the service: CHAT_SENDMSG once the server has it, else CHAT_ERROR. */
	public static void customerSendMsg(Context context, Handler handler, String username, String token, String msg) {
		chat(context, "sendmsg", username, token, chatReply(handler, MessageType.what.CHAT_SENDMSG, MessageType.what.CHAT_ERROR),
				"type", "text", "msg", msg, "to", "admin");
	}

	/** A picture, by its address on the server, to the service; then the messages after lastTime are fetched as customerGetMsgItem does. */
	public static void customerSendPhoto(final Context context, final Handler handler, final String username, final String token, String url, final String lastTime) {
		chat(context, "sendmsg", username, token, new Logpan() {
			@Override
			public void success(String result) {
				if (JSON.parseObject(result, ChatMsgInfo.class).getResult() == 0) {
					customerGetMsgItem(context, handler, username, token, lastTime, "发送图片");
				} else {
					handler.obtainMessage(MessageType.what.CHAT_SENDMSG_ERROR).sendToTarget();
				}
			}

			@Override
			public void error(Throwable throwable, boolean flag) {
				handler.obtainMessage(MessageType.what.CHAT_SENDMSG_ERROR).sendToTarget();
			}
		}, "type", "photo", "msg", url, "to", "admin");
	}

	/** A voice clip, by its address on the server, to the service: CHAT_SENDMSG once the server has it, else CHAT_SENDMSG_ERROR. */
	public static void customerSendMp3(Context context, Handler handler, String username, String token, String url) {
		chat(context, "sendmsg", username, token, chatReply(handler, MessageType.what.CHAT_SENDMSG, MessageType.what.CHAT_SENDMSG_ERROR),
				"type", "mp3", "msg", url, "to", "admin");
	}

	/**
	 * The messages created after lastTime (all when it is null), each sent to the handler as a
	 * CHAT_GETMSG_ITEM with its ChatMsgListBean; from names the caller's purpose.
	 */
	public static void customerGetMsgItem(Context context, final Handler handler, String username, String token, String lastTime, String from) {
		chat(context, "getmsg", username, token, new Logpan() {
			@Override
			public void success(String result) {
				ChatMsgInfo info = JSON.parseObject(result, ChatMsgInfo.class);
				if (info.getResult() != 0) {
					handler.obtainMessage(MessageType.what.CHAT_ERROR).sendToTarget();
					return;
				}
				for (ChatMsgListBean item : info.getList()) {
					handler.obtainMessage(MessageType.what.CHAT_GETMSG_ITEM, item).sendToTarget();
				}
			}

			@Override
			public void error(Throwable throwable, boolean flag) {
				handler.obtainMessage(MessageType.what.CHAT_ERROR).sendToTarget();
			}
		}, "type", "new", "timespan", lastTime);
	}

	/** The conversation's latest page as a ChatMsgInfo in CHAT_GETMSG, else CHAT_ERROR. */
	public static void customerGetMsgAll(Context context, Handler handler, String username, String token, String lastTime) {
		chat(context, "getmsg", username, token, chatReply(handler, MessageType.what.CHAT_GETMSG, MessageType.what.CHAT_ERROR),
				"type", "all", "timespan", lastTime, "pagesize", 10);
	}

	/** The page of messages before lastTime as a ChatMsgInfo in CHAT_SENDMSG_HISTORY, else CHAT_ERROR. */
	public static void getChatHistory(Context context, Handler handler, String username, String token, String lastTime) {
		chat(context, "getmsg", username, token, chatReply(handler, MessageType.what.CHAT_SENDMSG_HISTORY, MessageType.what.CHAT_ERROR),
				"type", "history", "timespan", lastTime, "pagesize", 10);
	}

	/** Empties the conversation on the server: CHAT_CLEAR_SUCCES, else CHAT_ERROR. */
	public static void customerClearMsg(Context context, Handler handler, String username, String token) {
		chat(context, "clearmsg", username, token, chatReply(handler, MessageType.what.CHAT_CLEAR_SUCCES, MessageType.what.CHAT_ERROR));
	}

	/** The older screens' lists: posts the id, then ok with the reply's "data" as a list of type, or miss with no list. */
	public static <T> void getOldList(Context context, String action, int id, final Class<T> type, final Handler handler, final int ok, final int miss) {
		try {
			JSONObject json = request(context, action);
			json.put("ID", id);
			post(context, json, new Logpan() {
				@Override
				public void success(String result) {
					try {
						handler.obtainMessage(ok, JSON.parseArray(new JSONObject(result).getJSONArray("data").toString(), type)).sendToTarget();
					} catch (JSONException e) {
						handler.obtainMessage(miss).sendToTarget();
					}
				}

				@Override
				public void error(Throwable throwable, boolean flag) {
					handler.obtainMessage(miss).sendToTarget();
				}
			});
		} catch (JSONException e) {
			handler.obtainMessage(miss).sendToTarget();
		}
	}

	/**
	 * The signed-in user's info for the "me" screens: what 2 with a PersonInfo (a field the server sends as
	 * null reads "null"), or 0 with the server's message.
	 */
	public static void getuserinfo(Context context, final Handler handler, String name, String token) {
		try {
			JSONObject json = request(context, "getuserinfo");
			json.put("username", name);
			json.put("token", token);
			post(context, json, infoReply(handler, true));
		} catch (JSONException e) {
			handler.obtainMessage(0, e.toString()).sendToTarget();
		}
	}

	/** Saves the personal details: what 1 on success, or 0 with the server's message. */
	public static void updateuserinfo(Context context, final Handler handler, String socialid, String idcard,
			String sex, String birthdate, String name, String token) {
		try {
			JSONObject json = request(context, "updateuserinfo");
			json.put("socialid", socialid);
			json.put("idcard", idcard);
			json.put("sex", sex);
			json.put("birthdate", birthdate);
			json.put("username", name);
			json.put("token", token);
			post(context, json, infoReply(handler, false));
		} catch (JSONException e) {
			handler.obtainMessage(0, e.toString()).sendToTarget();
		}
	}

	private static Logpan infoReply(final Handler handler, final boolean info) {
		return new Logpan() {
			@Override
			public void success(String result) {
				try {
					JSONObject json = new JSONObject(result);
					if (!"0".equals(json.getString("result"))) {
						handler.obtainMessage(0, json.optString("msg")).sendToTarget();
					} else if (info) {
						PersonInfo person = new PersonInfo();
						person.setName(json.optString("name"));
						person.setCell(json.optString("cell"));
						person.setAvatar(json.optString("avatar"));
						person.setSex(json.optString("sex"));
						person.setBirthdate(json.optString("birthdate"));
						person.setIdcard(json.optString("idcard"));
						person.setSocialid(json.optString("socialid"));
						JSONArray task = json.optJSONArray("task");
						List<Boolean> done = new ArrayList<Boolean>();
						for (int i = 0; task != null && i < task.length(); i++) {
							done.add(task.optBoolean(i));
						}
						person.setTask(done);
						handler.obtainMessage(2, person).sendToTarget();
					} else {
						handler.obtainMessage(1).sendToTarget();
					}
				} catch (JSONException e) {
					handler.obtainMessage(0, e.toString()).sendToTarget();
				}
			}

			@Override
			public void error(Throwable throwable, boolean flag) {
				handler.obtainMessage(0, throwable.toString()).sendToTarget();
			}
		};
	}

	/** An entry's result by its ID: 1234567 with the treatmentDBean, or 121 when it can't be had. */
	public static void treatmentDiscriminate(Context context, String name, String token, final Handler handler, int id) {
		chat(context, "treatmentdiscriminate", name, token, new Logpan() {
			@Override
			public void success(String result) {
				if ("0".equals(JSON.parseObject(result).getString("result"))) {
					handler.obtainMessage(1234567, JSON.parseObject(result, treatmentDBean.class)).sendToTarget();
				} else {
					handler.obtainMessage(121).sendToTarget();
				}
			}

			@Override
			public void error(Throwable throwable, boolean flag) {
				handler.obtainMessage(121).sendToTarget();
			}
		}, "id", id);
	}

	/** Points for customising a plan (msg tells which): JIFEN_OK once credited, else FENXIANG_ERROR. */
	public static void jifen_regiment(Context context, String msg, String name, String token, final Handler handler) {
		chat(context, "jifen_regiment", name, token, new Logpan() {
			@Override
			public void success(String result) {
				boolean ok = "0".equals(JSON.parseObject(result).getString("result"));
				handler.obtainMessage(ok ? MessageType.what.JIFEN_OK : MessageType.what.FENXIANG_ERROR).sendToTarget();
			}

			@Override
			public void error(Throwable throwable, boolean flag) {
				handler.obtainMessage(MessageType.what.FENXIANG_ERROR).sendToTarget();
			}
		}, "msg", msg);
	}

	/** The treatment-centre groups and entries, as the user in sp asks for them: 123456 with the treatmentCenterBean, else 121. */
	public static void treatmentCenter(Context context, SharedPreferences sp, final Handler handler) {
		chat(context, "treatmentcenter", sp.getString("name", ""), sp.getString("token", ""), new Logpan() {
			@Override
			public void success(String result) {
				handler.obtainMessage(123456, JSON.parseObject(result, treatmentCenterBean.class)).sendToTarget();
			}

			@Override
			public void error(Throwable throwable, boolean flag) {
				handler.obtainMessage(121).sendToTarget();
			}
		});
	}

	/** Tells the server that the signed-in user (or a guest) opened the entry with this name; no reply is needed. */
	public static void uploadClickEvent(Context context, String name) {
		SharedPreferences sp = MyUtils.getSharedPreferences(context);
		chat(context, "uploadclickevent", sp.getString("name", ""), sp.getString("token", ""), new Logpan() {
			@Override
			public void success(String result) {
			}

			@Override
			public void error(Throwable throwable, boolean flag) {
			}
		}, "n", name);
	}

	/** The token check before sharing: 2222225 while name and token are valid, 2222226 for any other reply, 2222233 on a network error. */
	public static void share_yangzhengLogin(Context context, String name, String token, final Handler handler) {
		yanzheng(context, name, token, new Logpan() {
			@Override
			public void success(String result) {
				handler.obtainMessage("0".equals(result) ? MessageType.what.FENXIANG : MessageType.what.FENXIANG_NO).sendToTarget();
			}

			@Override
			public void error(Throwable throwable, boolean flag) {
				handler.obtainMessage(MessageType.what.FENXIANG_ERROR).sendToTarget();
			}
		});
	}

	/** Posts an action with the given fields (name, value, ...); a reply whose result is not "0", or a failure, goes to error. */
	private static void list(Context context, String action, final Logpan logpan, Object... fields) {
		try {
			JSONObject json = request(context, action);
			for (int i = 0; i < fields.length; i += 2) {
				json.put((String) fields[i], fields[i + 1]);
			}
			post(context, json, new Logpan() {
				@Override
				public void success(String result) {
					try {
						if ("0".equals(new JSONObject(result).getString("result"))) {
							logpan.success(result);
						} else {
							logpan.error(new IOException(result), true);
						}
					} catch (JSONException e) {
						logpan.error(e, true);
					}
				}

				@Override
				public void error(Throwable throwable, boolean flag) {
					logpan.error(throwable, flag);
				}
			});
		} catch (JSONException e) {
			logpan.error(e, false);
		}
	}

	/** The photos of one place (type: "homepagev2", "hotopics"): 131001 with a List of Photos, else 2222241. */
	public static void photo_lists(Context context, final Handler handler, String type) {
		list(context, "photo_lists", new Logpan() {
			@Override
			public void success(String result) {
				List<Photos> photos = new Gson().fromJson(JSON.parseObject(result).getString("list"), new TypeToken<List<Photos>>() {
				}.getType());
				handler.obtainMessage(MessageType.LUNBO_PHONE, photos).sendToTarget();
			}

			@Override
			public void error(Throwable throwable, boolean flag) {
				handler.obtainMessage(2222241).sendToTarget();
			}
		}, "type", type);
	}

	/** A user's list call: what with the reply's "list" JSONArray, else 2222241. */
	private static void userList(Context context, String action, final int what, String name, String token, final Handler handler) {
		list(context, action, new Logpan() {
			@Override
			public void success(String result) {
				try {
					handler.obtainMessage(what, new JSONObject(result).getJSONArray("list")).sendToTarget();
				} catch (JSONException e) {
					handler.obtainMessage(2222241).sendToTarget();
				}
			}

			@Override
			public void error(Throwable throwable, boolean flag) {
				handler.obtainMessage(2222241).sendToTarget();
			}
		}, "username", name, "token", token);
	}

	/** The hot topics' tab titles: 1111 with a JSONArray of {"name": ...}, else 2222241. */
	public static void hot_tab(Context context, String name, String token, final Handler handler) {
		userList(context, "hot_tab", 1111, name, token, handler);
	}

	/** One page of the home page's hot topics: what with a List of ReMenXiamgQ, else 2222241. */
	public static void hot_theme(Context context, final Handler handler, int pagesize, int pageindex, final int what) {
		list(context, "hot_theme", new Logpan() {
			@Override
			public void success(String result) {
				handler.obtainMessage(what, JSON.parseArray(JSON.parseObject(result).getString("list"), ReMenXiamgQ.class)).sendToTarget();
			}

			@Override
			public void error(Throwable throwable, boolean flag) {
				handler.obtainMessage(2222241).sendToTarget();
			}
		}, "pagesize", pagesize, "pageindex", pageindex);
	}

	/**
	 * Opens a page that needs the user (its url has needlogin=1): with a valid token Photo_web shows it
	 * with the user's name and token added, else LoginActivity opens; a failure sends 2222241.
	 */
	public static void yanzheng_url(final Context context, final String name, final String token, final Handler handler, final String url, final String title) {
		yanzheng(context, name, token, new Logpan() {
			@Override
			public void success(String result) {
				Intent intent = new Intent(context, LoginActivity.class);
				if (result.equals("0")) {
					intent.setClass(context, Photo_web.class);
					intent.putExtra("pho_url", url + "&username=" + name + "&token=" + token);
					intent.putExtra("title", title);
				}
				context.startActivity(intent);
			}

			@Override
			public void error(Throwable throwable, boolean flag) {
				handler.obtainMessage(2222241).sendToTarget();
			}
		});
	}

	/** The search's hot words of a subtype: 2222348 with a search_word, else 121. */
	public static void search_word(Context context, String name, String token, final Handler handler, String pageindex, String pagesize, String subtype) {
		list(context, "search_word", new Logpan() {
			@Override
			public void success(String result) {
				handler.obtainMessage(MessageType.what.SEARCH_word, new Gson().fromJson(result, search_word.class)).sendToTarget();
			}

			@Override
			public void error(Throwable throwable, boolean flag) {
				handler.obtainMessage(121).sendToTarget();
			}
		}, "username", name, "token", token, "pageindex", pageindex, "pagesize", pagesize, "subtype", subtype);
	}

	/**
	 * A page of the entries matching keyword: 401 while it runs, then what with a SearchJsonBean; a first
	 * page with nothing found sends 2222346, a failure 121.
	 */
	public static void search_global(Context context, String name, String token, final Handler handler, String keyword, String subtype,
			int pagesize, final int pageindex, final int what) {
		handler.obtainMessage(MessageType.what.ShowWaiting).sendToTarget();
		list(context, "search_global", new Logpan() {
			@Override
			public void success(String result) {
				SearchJsonBean bean = new Gson().fromJson(result, SearchJsonBean.class);
				boolean none = bean.getContent() == null || bean.getContent().isEmpty();
				handler.obtainMessage(none && pageindex == 1 ? MessageType.what.SEARCH_shibai : what, bean).sendToTarget();
			}

			@Override
			public void error(Throwable throwable, boolean flag) {
				handler.obtainMessage(121).sendToTarget();
			}
		}, "username", name, "token", token, "keyword", keyword, "subtype", subtype, "pagesize", pagesize, "pageindex", pageindex);
	}

	/** The widget's hot topics, fetched at once from the topics address it names; empty on a failure. */
	public static List<ReMenXiamgQ> getData(String url, Context context) {
		try {
			JSONObject json = new JSONObject().put("pageindex", 1).put("pagesize", 10);
			Request request = new Request.Builder().url(url).post(RequestBody.create(JSONS, json.toString())).build();
			String body = client.newCall(request).execute().body().string();
			return JSON.parseArray(JSON.parseObject(body).getString("list"), ReMenXiamgQ.class);
		} catch (Exception e) {
			e.printStackTrace();
			return new ArrayList<ReMenXiamgQ>();
		}
	}

	/** The solar-term notes of the home page: 3 with a List of Photos, else 2222241. */
	public static void jieqi(Context context, String name, String token, final Handler handler) {
		list(context, "jieqi", new Logpan() {
			@Override
			public void success(String result) {
				List<Photos> photos = new Gson().fromJson(JSON.parseObject(result).getString("list"), new TypeToken<List<Photos>>() {
				}.getType());
				handler.obtainMessage(3, photos).sendToTarget();
			}

			@Override
			public void error(Throwable throwable, boolean flag) {
				handler.obtainMessage(2222241).sendToTarget();
			}
		}, "username", name, "token", token);
	}

	/** The user's new-message counts for the home page: 2017 with a PersonInfo holding its newmsgs (none when the server sends none). */
	public static void main_fragment_getuserinfo(Context context, final Handler handler, String name, String token) {
		list(context, "getuserinfo", new Logpan() {
			@Override
			public void success(String result) {
				PersonInfo person = new PersonInfo();
				String msgs = JSON.parseObject(result).getString("newmsgs");
				person.setNewmsgses(msgs == null ? new ArrayList<newmsgs>() : JSON.parseArray(msgs, newmsgs.class));
				handler.obtainMessage(2017, person).sendToTarget();
			}

			@Override
			public void error(Throwable throwable, boolean flag) {
				handler.obtainMessage(2222241).sendToTarget();
			}
		}, "username", name, "token", token);
	}

	/** Signs the user in for today: 2222344 with a Signinbean (the server's message, the week's days from Monday, 1 for signed), else 2222241. */
	public static void signin_post(Context context, String name, String token, final Handler handler) {
		list(context, "signin_post", new Logpan() {
			@Override
			public void success(String result) {
				try {
					JSONObject json = new JSONObject(result);
					handler.obtainMessage(MessageType.what.SIGNIN_success, new Signinbean(json.optString("msg"), json.getJSONArray("list"))).sendToTarget();
				} catch (JSONException e) {
					handler.obtainMessage(2222241).sendToTarget();
				}
			}

			@Override
			public void error(Throwable throwable, boolean flag) {
				handler.obtainMessage(2222241).sendToTarget();
			}
		}, "username", name, "token", token);
	}

	/** The week's sign-ins from Monday (1 for signed): 2222243 with a JSONArray, else 2222241. */
	public static void signin_query(Context context, String name, String token, final Handler handler) {
		userList(context, "signin_query", MessageType.what.SIGNIN, name, token, handler);
	}
}
