/*
 * Registers a phone for one student of a roll book. The student list comes from the local
 * roll_book_user2 table for the roomno extra. The device is picked on SearchPhone and comes back
 * through onActivityResult. The send button stores the pair in roll_book_mac and closes the
 * screen. rid and rname are set by a list tap and rmac by the search result, in either order, and
 * sending needs both.
 */
package com.bridavan.jju_abookn;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Insets;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.util.ArrayList;

// 새 휴대폰 등록 화면
// 출석부(roomno)의 학생 한 명과 블루투스 기기를 골라 roll_book_mac에 넣습니다. (chsang의 결과 전송 때 macList로 올라감)
public class NewPhone extends Activity {
	/**
	 * One shared Toast serves every message, so a new message replaces the text on screen instead
	 * of queuing behind the last one.
	 */
	static Toast toast = null;
	static Button searchbtn,sendbtn;
	static TextView memtext,mactext;
	static ListView mylistview;
	static String rno="0";
	String rid = null;
	String rname = null;
	String rmac = null;
	/**
	 * ridlist and rnamelist are filled in the same loop as the adapter items, so a tapped row's
	 * idx points at the same student in all three lists.
	 */
	ArrayList<String> ridlist = new ArrayList<String>();
	ArrayList<String> rnamelist = new ArrayList<String>();

	public void toastshow(String txt){
		if(toast==null){
			toast = Toast.makeText(this, txt, Toast.LENGTH_SHORT);
		} else toast.setText(txt);
		toast.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newphone);
		// Insets.toPlatformInsets needs API 29, so the system-bar padding is applied only from
		// Android Q up.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
				Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars()).toPlatformInsets();
				v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
				return insets;
			});
		}
		memtext = (TextView)findViewById(R.id.memtext);
		mactext = (TextView)findViewById(R.id.mactext);
		searchbtn = (Button)findViewById(R.id.searchbtn);
		sendbtn = (Button)findViewById(R.id.sendbtn);
		mylistview = (ListView)findViewById(R.id.mlist);

		// Every later query and insert on this screen uses this value.
		rno = getIntent().getExtras().getString("roomno");

		ArrayList<String> items = new ArrayList<String>();
		SQLiteDatabase shindb = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
		// Students are sorted by name, then id. An empty roll book gives an empty list, and no
		// student can be picked.
		Cursor rs = shindb.rawQuery("select rid,rname from roll_book_user2 where rno=? order by rname,rid", new String[]{String.valueOf(rno)});
		rs.moveToFirst();
		for (int i = 0; i < rs.getCount(); i++) {
			ridlist.add(rs.getString(0));
			rnamelist.add(rs.getString(1));
			items.add(rs.getString(1) + "  (" + rs.getString(0) + ")");
			rs.moveToNext();
		}
		rs.close();
		shindb.close();
		mylistview.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items));
		mylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int idx, long id) {
				rid = ridlist.get(idx);
				rname = rnamelist.get(idx);
				memtext.setText("학생 : " + rname + "  (" + rid + ")");
			}
		});

		searchbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), SearchPhone.class);
				intent.putExtra("roomno", rno);
				startActivityForResult(intent, 0);
			}
		});

		sendbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (rid == null) {
					toastshow("학생을 선택해주세요");
					return;
				}
				if (rmac == null) {
					toastshow("기기를 선택해주세요");
					return;
				}
				SQLiteDatabase shindb = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
				// The table is created on first use, so the insert below also works on a fresh
				// database. Only rno, rid, rname and macid are written, and the other columns stay
				// null. Each press adds a new row, even for a pair that is already stored.
				shindb.execSQL("create table if not exists roll_book_mac(" +
						"sun INTEGER PRIMARY KEY AUTOINCREMENT," +
						"rno TEXT,rid TEXT,rname TEXT,macid TEXT,rdate TEXT,rtime TEXT,rstatus TEXT,rsayu TEXT" +
						");");
				shindb.execSQL("insert into roll_book_mac(rno,rid,rname,macid) values(?,?,?,?);", new Object[]{rno, rid, rname, rmac});
				shindb.close();
				toastshow("등록되었습니다.");
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is RESULT_OK. A cancelled search leaves rmac and the device line unchanged. An OK
		// result without data only shows a toast, and a result whose gubun is not "mac" is
		// ignored.
		if(resultCode==-1){
			if(data!=null){
				if(data.getExtras().getString("gubun").equals("mac")){
					String name = data.getExtras().getString("name");
					rmac = data.getExtras().getString("mac");
					mactext.setText("기기 : " + name + "  (" + rmac + ")");
				}
			} else {
				toastshow("기기를 선택하지 않았습니다.");
			}
		}
	}
}
