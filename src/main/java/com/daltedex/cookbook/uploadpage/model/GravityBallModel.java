package com.daltedex.cookbook.uploadpage.model;

import java.io.Serializable;

/**
 * An element type of ShowListModel.Data's gravity_ball_info list; no member of it is read.
 * Serializable, since Data is.
 */
public class GravityBallModel implements Serializable {
}
