/*
 * Registers through AutoService a CdpInfo provider for protocol version 130 that builds its
 * domains with v130Domains.
 */
package org.openqa.selenium.devtools.v130;

import com.google.auto.service.AutoService;

import org.openqa.selenium.devtools.CdpInfo;

@AutoService(CdpInfo.class)
public class v130CdpInfo extends CdpInfo {

  public v130CdpInfo() {
    super(130, v130Domains::new);
  }
}
