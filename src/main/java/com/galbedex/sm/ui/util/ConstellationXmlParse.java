package com.galbedex.sm.ui.util;

import android.content.res.XmlResourceParser;

import com.galbedex.sm.db.entity.Constellation;
import com.galbedex.sm.db.entity.ConstellationRelation;
import com.galbedex.sm.db.entity.ConstellationResultD;
import com.galbedex.sm.db.entity.ConstellationResultS;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Reads the rows of the constellation XML resources, one element with named attributes a row:
 * sign 1 &lt;constellation&gt; (R.xml.constellation), 2 &lt;single&gt; (single_result),
 * 3 &lt;double&gt; (double_result), 4 &lt;relation&gt; (constellation_relation).
 */
public class ConstellationXmlParse {
	private static final String[] TAGS = { "", "constellation", "single", "double", "relation" };

	public ArrayList parseConstellationXml(XmlResourceParser parser, int sign) throws XmlPullParserException, IOException {
		ArrayList list = new ArrayList();
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG && parser.getName().equals(TAGS[sign])) {
				list.add(read(parser, sign));
			}
			eventType = parser.next();
		}
		return list;
	}

	private Object read(XmlResourceParser p, int sign) {
		switch (sign) {
		case 1:
			Constellation c = new Constellation();
			c.setMonth(p.getAttributeValue(null, "month"));
			c.setConstellation(p.getAttributeValue(null, "constellation"));
			return c;
		case 2:
			ConstellationResultS s = new ConstellationResultS();
			s.setName(p.getAttributeValue(null, "name"));
			s.setExplain(p.getAttributeValue(null, "explain"));
			s.setMean(p.getAttributeValue(null, "mean"));
			s.setBen_fate(p.getAttributeValue(null, "ben_fate"));
			s.setFate(p.getAttributeValue(null, "fate"));
			s.setCharacter(p.getAttributeValue(null, "character"));
			s.setCause(p.getAttributeValue(null, "cause"));
			s.setFortune(p.getAttributeValue(null, "fortune"));
			s.setMarriage(p.getAttributeValue(null, "marriage"));
			s.setHealthy(p.getAttributeValue(null, "healthy"));
			return s;
		case 3:
			ConstellationResultD d = new ConstellationResultD();
			d.setRelation_name(p.getAttributeValue(null, "relation_name"));
			d.setAssessment(p.getAttributeValue(null, "assessment"));
			d.setDistance_close(p.getAttributeValue(null, "distance_close"));
			d.setDistance_middle(p.getAttributeValue(null, "distance_middle"));
			d.setDistance_far(p.getAttributeValue(null, "distance_far"));
			d.setDistance_no(p.getAttributeValue(null, "distance_no"));
			return d;
		default:
			ConstellationRelation r = new ConstellationRelation();
			r.setConstellation_name_m(p.getAttributeValue(null, "constellation_name_m"));
			r.setConstellation_name(p.getAttributeValue(null, "constellation_name"));
			r.setDistance(p.getAttributeIntValue(null, "distance", 0));
			r.setRelation(p.getAttributeValue(null, "relation"));
			return r;
		}
	}
}
