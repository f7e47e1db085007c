package com.bridavan.jju_abookn;

// 이미지는 Picasso로 읽으므로 생성자만 있음
public class ImageDownloader {

    public ImageDownloader() {
    }
}
