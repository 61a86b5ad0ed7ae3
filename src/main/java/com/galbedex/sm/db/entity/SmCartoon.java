package com.galbedex.sm.db.entity;

import java.io.Serializable;

public class SmCartoon implements Serializable {
}
