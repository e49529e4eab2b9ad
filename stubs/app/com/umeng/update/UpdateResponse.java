package com.umeng.update;

/** Stand-in: what an update check found; this stand-in never finds one. */
public class UpdateResponse {
}
