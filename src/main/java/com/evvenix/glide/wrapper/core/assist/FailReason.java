package com.evvenix.glide.wrapper.core.assist;

/**
 * Wrapper for fail reason
 */
public class FailReason {
  /**
   * Reason of image downloading fail
   */
  
  private final Throwable cause;
  
  /**
   * Holds the cause as given, including null.
   */
  public FailReason(Throwable cause) {
    this.cause = cause;
  }
  
  public Throwable getCause() {
    return cause;
  }
}
