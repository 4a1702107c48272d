/*
 * Checks the Selenium DevTools v130 classes. Json maps an AXValue with related nodes into its
 * typed fields, and absent optional fields read as empty Optionals. ServiceLoader must find
 * v130CdpInfo reporting major version 130.
 */
package org.openqa.selenium.devtools.v130;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ServiceLoader;

import org.junit.jupiter.api.Test;
import org.openqa.selenium.devtools.CdpInfo;
import org.openqa.selenium.devtools.v130.accessibility.model.AXRelatedNode;
import org.openqa.selenium.devtools.v130.accessibility.model.AXValue;
import org.openqa.selenium.json.Json;

/** DevTools v130 のモデルと CdpInfo の登録 */
class DevToolsModelTest {

	@Test
	void axValueWithRelatedNodesIsRead() {
		// The unknown extra key is included so that the read is shown to ignore it rather than
		// fail.
		AXValue value = new Json().toType("{\"type\":\"idrefList\",\"value\":\"x\",\"extra\":1,"
				+ "\"relatedNodes\":[{\"backendDOMNodeId\":12,\"idref\":\"label1\",\"text\":\"名前\"}]}", AXValue.class);
		assertEquals("idrefList", value.getType().toString());
		assertEquals("x", value.getValue().get());
		AXRelatedNode node = value.getRelatedNodes().get().get(0);
		// backendDOMNodeId is a wrapper type, so its number is compared through toJson.
		assertEquals(12, node.getBackendDOMNodeId().toJson());
		assertEquals("label1", node.getIdref().get());
		assertEquals("名前", node.getText().get());
		assertTrue(value.getSources().isEmpty());

		AXRelatedNode alone = new Json().toType("{\"backendDOMNodeId\":3}", AXRelatedNode.class);
		assertTrue(alone.getIdref().isEmpty());
	}

	@Test
	void cdpInfoIsRegistered() {
		// Both the provider type and the reported version are checked, so some other CdpInfo on
		// the class path cannot satisfy the test.
		assertTrue(ServiceLoader.load(CdpInfo.class).stream()
				.anyMatch(p -> p.type() == v130CdpInfo.class && p.get().getMajorVersion() == 130));
	}
}
