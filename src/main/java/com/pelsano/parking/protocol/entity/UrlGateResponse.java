package com.pelsano.parking.protocol.entity;

import org.simpleframework.xml.Root;

/**
 *
 * 线路url获取返回包
 *
 */
@Root(name = "Innotek", strict = false)
public class UrlGateResponse extends ResponseHeader {
}
