/*
 * Maps one SubsDetail XML element as four strings. All four elements are required, so a record
 * missing any of them fails to parse.
 */
package com.pelsano.parking.protocol;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "SubsDetail", strict = false)
public class SubsDetail implements Serializable {
	@Element(name = "EventType")
	public String EventType;
	@Element(name = "Opeartor")
	public String Opeartor;
	@Element(name = "CreateTime")
	public String CreateTime;
	@Element(name = "Note")
	public String Note;
}
