package io.opentelemetry.sdk.common.internal;

/** Internal version string access. */
public final class OtelVersion {

  public static final String VERSION = "1.43.0";

  private OtelVersion() {}
}
