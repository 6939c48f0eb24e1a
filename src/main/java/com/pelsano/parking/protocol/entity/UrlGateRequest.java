package com.pelsano.parking.protocol.entity;

import org.simpleframework.xml.Root;

/**
 *
 * 线路url获取请求包
 *
 */
@Root(name = "BizContent")
public class UrlGateRequest {
}
