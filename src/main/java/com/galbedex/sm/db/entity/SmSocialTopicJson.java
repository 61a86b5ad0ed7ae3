package com.galbedex.sm.db.entity;

import java.io.Serializable;

public class SmSocialTopicJson implements Serializable {
}
