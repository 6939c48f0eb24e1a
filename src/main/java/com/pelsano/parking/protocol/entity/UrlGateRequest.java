package com.pelsano.parking.protocol.entity;

/**
 *
 * 线路url获取请求包
 *
 */
public class UrlGateRequest {
}
