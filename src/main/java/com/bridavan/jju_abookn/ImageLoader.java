package com.bridavan.jju_abookn;

import android.content.Context;

// 이미지는 Picasso로 읽으므로 생성자만 있음
public class ImageLoader {

    public ImageLoader(Context context) {
    }
}
