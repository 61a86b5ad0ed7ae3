package com.galbedex.sm.db.entity;

import java.io.Serializable;

public class SmUserPointJson implements Serializable {
}
