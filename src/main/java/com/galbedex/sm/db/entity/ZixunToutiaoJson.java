package com.galbedex.sm.db.entity;

import java.io.Serializable;

public class ZixunToutiaoJson implements Serializable {
}
