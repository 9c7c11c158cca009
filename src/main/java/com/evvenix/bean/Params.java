package com.evvenix.bean;

import java.util.HashMap;

/**
 * Named values a dialog hands back with its button.
 */
public class Params extends HashMap<String, String> {
}
