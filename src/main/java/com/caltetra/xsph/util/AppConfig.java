/*
 * Holds the server base URL as a mutable global that later screens read.
 */
package com.caltetra.xsph.util;

/**
 * 应用配置：服务器地址，ServicesActivity 可以修改
 */
public class AppConfig {

    public static String baseUrl = "https://www.shop.example/";
}
