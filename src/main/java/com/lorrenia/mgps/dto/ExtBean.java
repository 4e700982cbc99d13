/*
 * An intent extra type that is Serializable but has no fields, so it carries no data.
 */
package com.lorrenia.mgps.dto;

import java.io.Serializable;

public class ExtBean implements Serializable {
}
