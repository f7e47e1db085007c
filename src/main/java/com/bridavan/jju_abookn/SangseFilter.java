/*
 * Lets the user choose which attendance states the detail list shows, using four checkboxes that
 * start from the static flags in sangsenew. Pressing OK writes each box back as 1 or 0 into
 * sangsenew, copies the same values into sangse, then closes. Leaving the screen any other way
 * keeps the old flags.
 */
package com.bridavan.jju_abookn;

import android.app.Activity;
import android.graphics.Insets;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

// 출석부 상세 보기 필터
// 출석 / 결석 / 지각·조퇴 / 미확인 중 목록에 보일 상태를 고릅니다.
public class SangseFilter extends Activity {
	static CheckBox chcheck,ghcheck,ggcheck,micheck;
	static Button okbutton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sangsefilter);
		// From Android Q on, the root view is padded by the system bar insets so content is not
		// drawn under the bars.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
				Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars()).toPlatformInsets();
				v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
				return insets;
			});
		}

		chcheck=(CheckBox)findViewById(R.id.chcheck);
		ghcheck=(CheckBox)findViewById(R.id.ghcheck);
		ggcheck=(CheckBox)findViewById(R.id.ggcheck);
		micheck=(CheckBox)findViewById(R.id.micheck);
		okbutton=(Button)findViewById(R.id.okbutton);

		chcheck.setChecked(sangsenew.chchk==1);
		ghcheck.setChecked(sangsenew.ghchk==1);
		ggcheck.setChecked(sangsenew.ggchk==1);
		micheck.setChecked(sangsenew.michk==1);

		okbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sangsenew.chchk = chcheck.isChecked() ? 1 : 0;
				sangsenew.ghchk = ghcheck.isChecked() ? 1 : 0;
				sangsenew.ggchk = ggcheck.isChecked() ? 1 : 0;
				sangsenew.michk = micheck.isChecked() ? 1 : 0;
				// Both screens hold their own static copies, so the flags are set together to keep
				// them in step.
				sangse.chchk = sangsenew.chchk;
				sangse.ghchk = sangsenew.ghchk;
				sangse.ggchk = sangsenew.ggchk;
				sangse.michk = sangsenew.michk;
				finish();
			}
		});
	}
}
