package com.galbedex.sm.db.entity;

import java.io.Serializable;

public class SmSocialTopicItemJson implements Serializable {
}
