package com.bridavan.jju_abookn;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.util.ArrayList;

public class sangsenew extends Activity implements OnTouchListener{

	static Button statusbtna;
	static Button statusbtnb;
	static Button statusbtnc;
	static Button statusbtnd;
	static boolean[] checkpv;
	static int listpos;

	static ArrayList<Feed_Sangse> m_ordersc = null;
	static ArrayList<Feed_Sangse> m_orders;
	static boolean[] checkchildpv;



	static MyExpandableListAdapter m_adapter_sangse;
	static ExpandableListView mylistview;

	public class MyExpandableListAdapter extends BaseExpandableListAdapter {

		@Override
		public View getChildView(final int groupPosition, final int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			View v = convertView;

			if (v == null) {
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.sangseitemc3, null);
			}

			// 자식 항목은 그룹 수 간격으로 m_ordersc 에 저장됨
			final Feed_Sangse p_child = m_ordersc.get(groupPosition + m_orders.size()* childPosition);

			if (p_child != null) {

				TextView tt3 = (TextView) v.findViewById(R.id.suntext);
				TextView tt4 = (TextView) v.findViewById(R.id.nametext);
				TextView tt5 = (TextView) v.findViewById(R.id.statetext);
				final Button statusbtn = (Button) v.findViewById(R.id.statusbtn);
				final LinearLayout editlinec = (LinearLayout) v.findViewById(R.id.editline);
				final Button btnA = (Button) v.findViewById(R.id.statusbtna);
				final Button btnB = (Button) v.findViewById(R.id.statusbtnb);
				final Button btnC = (Button) v.findViewById(R.id.statusbtnc);
				final Button btnD = (Button) v.findViewById(R.id.statusbtnd);
				final LinearLayout sayuLine = (LinearLayout) v.findViewById(R.id.sayuline);
				final ImageView asimageView = (ImageView) v.findViewById(R.id.asimage);

				final CheckBox secheck1 = (CheckBox) v.findViewById(R.id.secheck1);

				statusbtn.setFocusable(false);
				secheck1.setFocusable(false);
				btnA.setFocusable(false);
				btnB.setFocusable(false);
				btnC.setFocusable(false);
				btnD.setFocusable(false);

				final String hhrno = p_child.gethrno();
				p_child.gethid();

				if (secheck1 != null) {
					secheck1.setChecked(checkchildpv[groupPosition + m_orders.size()*childPosition]);
					secheck1.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (secheck1.isChecked()) {
								checkchildpv[groupPosition + m_orders.size()*childPosition] = true;
							} else {
								checkchildpv[groupPosition + m_orders.size()*childPosition] = false;
							}
							// 그룹의 모든 자식이 체크되었으면 그룹도 체크
							int checktf = 0;
							for(int i=0;i<(m_ordersc.size()/m_orders.size());i++) {
								if (checkchildpv[groupPosition + m_orders.size()*i]){
									checktf ++;
								}
							}

							if(checktf == m_ordersc.size()/m_orders.size()) {
								checkpv[groupPosition] = true;
							}else{
								checkpv[groupPosition] = false;
							}
							m_adapter_sangse.notifyDataSetChanged();
							chkbline();
						}
					});
				}

				if (tt3 != null) {
					if (Xidstory_main.studentgubun == 1)
						tt3.setText(p_child.gethid());
					else
						tt3.setText("");
				}
				if (tt4 != null)
					tt4.setText(p_child.getstime() + "~" + p_child.getetime());

				// 사유 표시 부분
				if(tt5!=null){
					if(p_child.gethsayu().equals("0") || p_child.gethsayu().equals("") ||
							p_child.gethsayu().equals("1") || p_child.gethsayu().equals("null")
							|| p_child.gethsayu().equals(""))
						sayuLine.setVisibility(View.GONE);
					else
						sayuLine.setVisibility(View.VISIBLE);
					tt5.setText(getText(R.string.sangse_string6).toString()+" : "+p_child.gethsayu());
				}

				if(p_child.geteditchk().equals("1")) {
					statusbtn.setVisibility(View.GONE);
					secheck1.setVisibility(View.GONE);
					editlinec.setVisibility(View.VISIBLE);
				} else {
					statusbtn.setVisibility(View.VISIBLE);
					if (Xidstory_main.maineditchk(hhrno) == 1) {
						secheck1.setVisibility(View.VISIBLE);
					} else {
						secheck1.setVisibility(View.GONE);
					}
					editlinec.setVisibility(View.GONE);
				}


				btnA.setOnClickListener(new OnClickListener(){
					public void onClick(View v) {
						sendmchkold(groupPosition + m_orders.size()*childPosition,p_child.gethrno(), p_child.gethid(),"12");
						editlinec.setVisibility(View.GONE);
						statusbtn.setVisibility(View.VISIBLE);
					}
				});
				btnB.setOnClickListener(new OnClickListener(){
					public void onClick(View v) {
						sendmchkold(groupPosition + m_orders.size()*childPosition,p_child.gethrno(), p_child.gethid(),"13");
						editlinec.setVisibility(View.GONE);
						statusbtn.setVisibility(View.VISIBLE);
					}
				});
				btnC.setOnClickListener(new OnClickListener(){
					public void onClick(View v) {
						sendmchkold(groupPosition + m_orders.size()*childPosition,p_child.gethrno(), p_child.gethid(),"14");
						editlinec.setVisibility(View.GONE);
						statusbtn.setVisibility(View.VISIBLE);
					}
				});
				btnD.setOnClickListener(new OnClickListener(){
					public void onClick(View v) {
						sendmchkold(groupPosition + m_orders.size()*childPosition,p_child.gethrno(), p_child.gethid(),"11");
						editlinec.setVisibility(View.GONE);
						statusbtn.setVisibility(View.VISIBLE);
					}
				});

				if(Xidstory_main.studentgubun == 1) {
					secheck1.setVisibility(View.GONE);
				}

				// auto save & passive save icon
				Bitmap auto_save_icon = BitmapFactory.decodeResource(getResources(), R.drawable.auto_save_icon);
				Bitmap passive_save_icon = BitmapFactory.decodeResource(getResources(), R.drawable.passive_save_icon);

				if (p_child.gethstatus().equals("2")) {
					asimageView.setVisibility(View.VISIBLE);
					asimageView.setImageBitmap(auto_save_icon);
				} else {
					if (p_child.gethstatus().equals("12")) {
						asimageView.setVisibility(View.VISIBLE);	
						asimageView.setImageBitmap(passive_save_icon);
					} else {
						asimageView.setVisibility(View.GONE);	
					}
				}


				if (statusbtn != null) {
					// 로그인한 계정이 학생일 경우에만 button disable
					// 보호자가 특정지점을 눌렀을 때 수정 가능 시간 체크
					if (Xidstory_main.studentgubun == 1)
						statusbtn.setEnabled(false);
					else
						statusbtn.setEnabled(true);

					if (Xidstory_main.studentgubun == 0 || Xidstory_main.studentgubun == 2) {
						statusbtn.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if(Xidstory_main.maineditchk(hhrno) == 0) {
									toastshow("출결정보를 변경할수 있는 시간이 아닙니다.");
								}else{    
									listpos = mylistview.getFirstVisiblePosition();
									editlinec.setVisibility(View.VISIBLE);
									p_child.seteditchk("1");
									statusbtn.setVisibility(View.GONE);
									secheck1.setVisibility(View.GONE);
								}

							}
						});
					}

					if (p_child.gethstatus().equals("NONE") || p_child.gethstatus().equals("0") || p_child.gethstatus().equals("1") || p_child.gethstatus().equals("11") || p_child.gethstatus().equals("21")) {
						statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn15));
						statusbtn.setTextColor(Color.parseColor("#ffffff"));

						statusbtn.setEnabled(true);

						if (p_child.gethstatus().equals("NONE"))
							statusbtn.setText(getText(R.string.sub3_string21).toString());
						else
							statusbtn.setText(getText(R.string.sub3_string19).toString());

					} else {
						if (p_child.gethstatus().equals("3") || p_child.gethstatus().equals("13") || p_child.gethstatus().equals("23")) {
							statusbtn.setEnabled(true);
							statusbtn.setTextColor(Color.parseColor("#33a2c5"));

							statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn115));
							statusbtn.setText(getText(R.string.sub3_string18).toString());
						}
						else {
							if (p_child.gethstatus().equals("4") || p_child.gethstatus().equals("14") || p_child.gethstatus().equals("24")) {
								statusbtn.setEnabled(true);
								statusbtn.setTextColor(Color.parseColor("#33a2c5"));

								statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn115));
								statusbtn.setText(getText(R.string.sub3_string22).toString());
							}
							else {	//사용자 임의 버튼
								if (p_child.gethstatus().equals("92")) {
									statusbtn.setEnabled(true);
									statusbtn.setTextColor(Color.parseColor("#ffffff"));

									statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtng15));
									statusbtn.setText("출석(공결)");
								}
								else {
									statusbtn.setEnabled(true);
									statusbtn.setTextColor(Color.parseColor("#33a2c5"));

									statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn115));
									statusbtn.setText(getText(R.string.sub3_string17).toString());
								}
							}
						}
					}
				}
			}
			return v;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int arg0, int arg1) {
			return true;
		}
	}



	// 출결상태 조회하기 위한 정보 저장할 Feed Class
	class Feed_Sangse {
		private String hrno;
		private String hid;
		private String hname;
		private String hstatus;
		private String hsayu;
		private String dept;
		private String grade;
		private String etcinfo;
		private String editchkc;
		private String stime;
		private String etime;

		public Feed_Sangse(String hrno, String hid, String hname, String hstatus, String hsayu, String dept, String grade, String etcinfo, String editchkc, String stime, String etime) {
			this.hrno = hrno;
			this.hid = hid;
			this.hname = hname;
			this.hstatus = hstatus;
			this.hsayu = hsayu;
			this.dept = dept;
			this.grade = grade;
			this.etcinfo = etcinfo;
			this.editchkc = editchkc;
			this.stime = stime;
			this.etime = etime;
		}

		public String gethrno() {
			return hrno;
		}

		public String gethid() {
			return hid;
		}

		public String gethname() {
			return hname;
		}

		public String gethstatus() {
			return hstatus;
		}

		public String gethsayu() {
			return hsayu;
		}

		public String getdept() {
			return dept;
		}

		public String getgrade() {
			return grade;
		}

		public String getetcinfo() {
			return etcinfo;
		}

		public String geteditchk() {
			return editchkc;
		}

		public String getstime() {
			return stime;
		}
		public String getetime() {
			return etime;
		}

		public void sethrno(String shrno) {
			hrno = shrno;
		}

		public void sethid(String shid) {
			hid = shid;
		}
		public void sethname(String shname) {
			hname = shname;
		}
		public void sethstatus(String shstatus) {
			hstatus = shstatus;
		}
		public void sethsayu(String shsayu) {
			hsayu = shsayu;
		}
		public void setdept(String sdept) {
			dept = sdept;
		}
		public void setgrade(String sgrade) {
			grade = sgrade;
		}
		public void setetcinfo(String setcinfo) {
			etcinfo = setcinfo;
		}
		public void seteditchk(String seditchkc) {
			editchkc = seditchkc;
		}
		public void setstime(String sstime) {
			stime = sstime;
		}
		public void setetime(String setime) {
			etime = setime;
		}
	}
}
