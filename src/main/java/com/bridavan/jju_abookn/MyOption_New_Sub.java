/*
 * Shows a single-choice list for one stored setting, picked by the "opgunun" extra: "autooff",
 * "pushsound", "autosugang" or "autotime". onCreate reads that setting's value from the moptions
 * table of the private "xid_menu" database, inserting a default row when none exists, and copies
 * it into the matching static field of Xidstory_main. It then builds one M_Main row per allowed
 * value, flagging the row whose hid equals the stored value. FeedAdapter draws each row with a
 * checked or unchecked box. Tapping an unchecked box moves the flag to that row and writes its hid
 * back to both the table and the Xidstory_main field. The static fields gubun1, m_orders and
 * m_adapter carry this state from onCreate to the adapter's click handler.
 */
package com.bridavan.jju_abookn;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Insets;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.util.ArrayList;

public class MyOption_New_Sub extends Activity {
	/**
	 * Static view and list fields are overwritten on every onCreate, so they always point at the
	 * most recently created instance.
	 */
	static Button backbutton;
	static ListView mylistview;

	/**
	 * Dialog id that onCreateDialog maps to the spinner dialog.
	 */
	final int DEFAULT_PROGRESS_BAR = 1;
	ProgressDialog dlgProgress;

	static ArrayList<M_Main> m_orders;
	static FeedAdapter m_adapter;

	static Toast t;
	static TextView maintext;

	/**
	 * Option key taken from the launching intent; the row click handler reads it again to choose
	 * which moptions row to update. While it is empty, no update branch matches.
	 */
	static String gubun1 = "";

	public MyOption_New_Sub() {
	}

	/**
	 * Reuses one Toast, so a new message replaces the text of the one on screen instead of
	 * queueing another toast.
	 */
	public void toastshow(String msg) {
		if (t == null) {
			t = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		} else {
			t.setText(msg);
		}
		t.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myoptionnew_sub);

		// android.graphics.Insets and toPlatformInsets need API 29, so the root view is padded by
		// the system bar insets only on Q and later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
				Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars()).toPlatformInsets();
				v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
				return insets;
			});
		}

		backbutton = (Button) findViewById(R.id.backbutton);
		mylistview = (ListView) findViewById(R.id.mlist);
		maintext = (TextView) findViewById(R.id.maintext);

		m_orders = new ArrayList<M_Main>(1);
		m_orders.clear();
		Bundle bunder = this.getIntent().getExtras();
		// Without extras, no rows are built and no adapter is attached; only the back button is
		// wired.
		if (bunder != null) {
			gubun1 = bunder.getString("opgunun");
			if (gubun1.equals("autooff")) {
				// The table is created if missing so the select below also works on a fresh
				// install.
				SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
				db.execSQL("CREATE TABLE if not exists moptions(okey TEXT,ovalue TEXT)");
				Cursor sonik = db.rawQuery("select * from moptions where okey='autooff2'", null);
				sonik.moveToFirst();
				// A count of zero means no row for this key yet, so the default "2" is inserted
				// and used. Otherwise column 1 is read, since select * returns okey then ovalue.
				if (sonik.getCount() == 0) {
					db.execSQL("insert into moptions(okey,ovalue) values(\"autooff2\",\"2\");");
					Xidstory_main.autooff = "2";
				} else {
					Xidstory_main.autooff = sonik.getString(1);
				}
				sonik.close();
				db.close();
				// At most one flag becomes "1". For example, a stored "1" gives kk1 "0", kk2 "1"
				// and kk3 "0", so the second row shows checked. A value outside "0".."2" leaves
				// every row unchecked.
				String kk1 = (Xidstory_main.autooff.equals("0")) ? "1" : "0";
				String kk2 = (Xidstory_main.autooff.equals("1")) ? "1" : "0";
				String kk3 = (Xidstory_main.autooff.equals("2")) ? "1" : "0";

				M_Main tt;
				// Arguments are hno, hid, name, detail and check flag. hid is the value stored
				// when this row is chosen, and rows are added in hid order.
				tt = new M_Main("1", "0", "출석체크시에만 켜기",
						"블루투스가 출석체크할때만  켜져있도록 설정 합니다.", kk1);
				m_orders.add(tt);
				tt = new M_Main("1", "1", "수업중에만 켜기",
						"블루투스가 수업중에만 켜져있도록 설정 합니다.", kk2);
				m_orders.add(tt);
				tt = new M_Main("1", "2", "항상 켜기",
						"블루투스가 항상켜져있도록 설정 합니다.", kk3);
				m_orders.add(tt);

				maintext.setText("블루투스 설정");
			} else if (gubun1.equals("pushsound")) {
				// Same read-or-insert pattern for key 'pushsound', with default "0" and four
				// choices.
				SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
				db.execSQL("CREATE TABLE if not exists moptions(okey TEXT,ovalue TEXT)");
				Cursor sonik = db.rawQuery("select * from moptions where okey='pushsound'", null);
				sonik.moveToFirst();
				if (sonik.getCount() == 0) {
					db.execSQL("insert into moptions(okey,ovalue) values(\"pushsound\",\"0\");");
					Xidstory_main.pushsound = "0";
				} else {
					Xidstory_main.pushsound = sonik.getString(1);
				}
				sonik.close();
				db.close();
				String kk1 = (Xidstory_main.pushsound.equals("0")) ? "1" : "0";
				String kk2 = (Xidstory_main.pushsound.equals("1")) ? "1" : "0";
				String kk3 = (Xidstory_main.pushsound.equals("2")) ? "1" : "0";
				String kk4 = (Xidstory_main.pushsound.equals("3")) ? "1" : "0";

				M_Main tt;
				tt = new M_Main("1", "0", "무음",
						"알림이 왔을때 소리,진동을 사용하지 않습니다.", kk1);
				m_orders.add(tt);
				tt = new M_Main("1", "1", "소리",
						"알림이 왔을때 소리로 알려 줍니다.", kk2);
				m_orders.add(tt);
				tt = new M_Main("1", "2", "진동",
						"알림이 왔을때 진동으로 알려줍니다.", kk3);
				m_orders.add(tt);
				tt = new M_Main("1", "3", "소리+진동",
						"알림이 왔을때 소리+진동으로 알려줍니다.", kk4);
				m_orders.add(tt);

				maintext.setText("알림 설정");
			} else if (gubun1.equals("autosugang")) {
				// Same pattern for key 'autosugang', with default "0" and two choices.
				SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
				db.execSQL("CREATE TABLE if not exists moptions(okey TEXT,ovalue TEXT)");
				Cursor sonik = db.rawQuery("select * from moptions where okey='autosugang'", null);
				sonik.moveToFirst();
				if (sonik.getCount() == 0) {
					db.execSQL("insert into moptions(okey,ovalue) values(\"autosugang\",\"0\");");
					Xidstory_main.autosugang = "0";
				} else {
					Xidstory_main.autosugang = sonik.getString(1);
				}
				sonik.close();
				db.close();
				String kk1 = (Xidstory_main.autosugang.equals("0")) ? "1" : "0";
				String kk2 = (Xidstory_main.autosugang.equals("1")) ? "1" : "0";

				M_Main tt;
				tt = new M_Main("1", "0", "수동 출석체크 사용안함",
						"수동출석체크를 사용하지 않습니다.", kk1);
				m_orders.add(tt);
				tt = new M_Main("1", "1", "수동 출석체크 사용",
						"수동출석체크를 사용합니다.", kk2);
				m_orders.add(tt);

				maintext.setText("수동출석체크 설정");
			} else if (gubun1.equals("autotime")) {
				// Same pattern for key 'autotime', with default "2" and four choices.
				SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
				db.execSQL("CREATE TABLE if not exists moptions(okey TEXT,ovalue TEXT)");
				Cursor sonik = db.rawQuery("select * from moptions where okey='autotime'", null);
				sonik.moveToFirst();
				if (sonik.getCount() == 0) {
					db.execSQL("insert into moptions(okey,ovalue) values(\"autotime\",\"2\");");
					Xidstory_main.autotime = "2";
				} else {
					Xidstory_main.autotime = sonik.getString(1);
				}
				sonik.close();
				db.close();
				String kk1 = (Xidstory_main.autotime.equals("0")) ? "1" : "0";
				String kk2 = (Xidstory_main.autotime.equals("1")) ? "1" : "0";
				String kk3 = (Xidstory_main.autotime.equals("2")) ? "1" : "0";
				String kk4 = (Xidstory_main.autotime.equals("3")) ? "1" : "0";

				M_Main tt;
				tt = new M_Main("1", "0", "자동 출석체크 시간 안내 사용안함",
						"자동 출석체크 시간 안내를 사용하지 않습니다.", kk1);
				m_orders.add(tt);
				tt = new M_Main("1", "1", "수업종료 5분전 안내",
						"수업종료 5분전까지 출석체크를 하지 않으면 알람으로 알려줍니다.", kk2);
				m_orders.add(tt);
				tt = new M_Main("1", "2", "수업종료 10분전 안내",
						"수업종료 10분전까지 출석체크를 하지 않으면 알람으로 알려줍니다.", kk3);
				m_orders.add(tt);
				tt = new M_Main("1", "3", "수업종료 20분전 안내",
						"수업종료 20분전까지 출석체크를 하지 않으면 알람으로 알려줍니다.", kk4);
				m_orders.add(tt);

				maintext.setText("자동 출석체크 시간 안내 설정");
			}

			// m_orders is handed to the adapter itself, so the flag changes made in its click
			// handler show up on the next redraw.
			m_adapter = new FeedAdapter(getApplicationContext(), R.layout.myoptionnew_sub_item, m_orders);
			mylistview.setDividerHeight(1);
			mylistview.setAdapter(m_adapter);
			m_adapter.notifyDataSetChanged();
		}

		// Back simply finishes the activity; each selection has already been saved when it was
		// tapped.
		backbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyOption_New_Sub.this.finish();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DEFAULT_PROGRESS_BAR:
			dlgProgress = new ProgressDialog(this);
			dlgProgress.setMessage(getText(R.string.all_message3).toString());
			dlgProgress.setIndeterminate(true);
			dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dlgProgress.setCancelable(true);
			return dlgProgress;

		}
		return super.onCreateDialog(id);
	}

	/**
	 * One selectable row. hchk is "1" when checked and "0" otherwise, and hid is the value written
	 * to moptions when the row is chosen.
	 */
	class M_Main {
		private String hno = "";
		private String hid = "";
		private String hname = "";
		private String hdetail = "";
		private String hchk = "";

		public M_Main(String hno, String hid, String hname, String hdetail,
				String hchk) {
			this.hno = hno;
			this.hid = hid;
			this.hname = hname;
			this.hdetail = hdetail;
			this.hchk = hchk;
		}

		public String gethno() {
			return this.hno;
		}

		public String gethid() {
			return this.hid;
		}

		public String gethname() {
			return this.hname;
		}

		public String gethdetail() {
			return this.hdetail;
		}

		public String gethchk() {
			return this.hchk;
		}

		public void sethno(String t) {
			this.hno = t;
		}

		public void sethid(String t) {
			this.hid = t;
		}

		public void sethname(String t) {
			this.hname = t;
		}

		public void sethdetail(String t) {
			this.hdetail = t;
		}

		public void sethchk(String t) {
			this.hchk = t;
		}

	}

	/**
	 * Renders M_Main rows. items is the same list as m_orders, which lets the click handler change
	 * check flags in place.
	 */
	private class FeedAdapter extends ArrayAdapter<M_Main> {
		private ArrayList<M_Main> items;

		public FeedAdapter(Context context, int textViewResourceId,
				ArrayList<M_Main> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycles the row view when the list supplies one and inflates a new one only when it
			// is null.
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.myoptionnew_sub_item, null);
			}
			final M_Main item = items.get(position);
			if (item != null) {
				TextView gname = (TextView) v.findViewById(R.id.htext);
				TextView gdetail = (TextView) v.findViewById(R.id.gtext);
				ImageView proimage = (ImageView) v.findViewById(R.id.proimage);

				// Both box images are decoded again on every bind, and each row gets one of them
				// below based on its flag.
				Bitmap check2 = BitmapFactory.decodeResource(getResources(),
						R.drawable.box_check_act);
				Bitmap check = BitmapFactory.decodeResource(getResources(),
						R.drawable.box_check);
				// A new listener is attached on each bind and captures this position's item, so a
				// recycled view acts on its current row.
				proimage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only an unchecked row reacts, so tapping the checked row changes nothing
						// and exactly one row stays selected. All flags are cleared before this
						// item is set.
						if (item.gethchk().equals("0")) {
							for (int i = 0; i < items.size(); i++) {
								items.get(i).sethchk("0");
							}
							item.sethchk("1");
							// Redraws the list through the static adapter so every box image
							// follows the new flags.
							MyOption_New_Sub.m_adapter.notifyDataSetChanged();
							// The tapped row's hid becomes the saved value. For example, tapping
							// the third pushsound row writes "2" to okey 'pushsound' and sets
							// Xidstory_main.pushsound to "2".
							String ikey = item.gethid();
							String sql = "";
							// The "autooff" screen saves under okey 'autooff2', the same key
							// onCreate reads.
							if (gubun1.equals("autooff")) {
								SQLiteDatabase db = openOrCreateDatabase(
										"xid_menu", MODE_PRIVATE, null);
								sql = "update moptions set ovalue=\"" + ikey
										+ "\" where okey='autooff2';";
								db.execSQL(sql);
								db.close();
								Xidstory_main.autooff = ikey;
							} else if (gubun1.equals("pushsound")) {
								SQLiteDatabase db = openOrCreateDatabase(
										"xid_menu", MODE_PRIVATE, null);
								sql = "update moptions set ovalue=\"" + ikey
										+ "\" where okey='pushsound';";
								db.execSQL(sql);
								db.close();
								Xidstory_main.pushsound = ikey;
							} else if (gubun1.equals("autosugang")) {
								SQLiteDatabase db = openOrCreateDatabase(
										"xid_menu", MODE_PRIVATE, null);
								sql = "update moptions set ovalue=\"" + ikey
										+ "\" where okey='autosugang';";
								db.execSQL(sql);
								db.close();
								Xidstory_main.autosugang = ikey;
							} else if (gubun1.equals("autotime")) {
								SQLiteDatabase db = openOrCreateDatabase(
										"xid_menu", MODE_PRIVATE, null);
								sql = "update moptions set ovalue=\"" + ikey
										+ "\" where okey='autotime';";
								db.execSQL(sql);
								db.close();
								Xidstory_main.autotime = ikey;
							}
						}
					}
				});
				// Any flag other than "0" shows the active box image.
				if (proimage != null) {
					if (item.gethchk().equals("0")) {
						proimage.setImageBitmap(check);
					} else {
						proimage.setImageBitmap(check2);
					}

				}

				// Text fields are set only when the inflated layout contains those ids.
				if (gname != null) {
					gname.setText(item.gethname());
				}
				if (gdetail != null) {
					gdetail.setText(item.gethdetail());
				}
			}
			return v;
		}
	}
}
