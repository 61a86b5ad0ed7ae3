package com.galbedex.sm.json;

import java.io.Serializable;

public class DateBean implements Serializable {
}
