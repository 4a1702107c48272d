/*
 * Immutable model of a node related to an accessibility value: a required backend DOM node id plus
 * optional idref and text strings. fromJson reads one JSON object field by field and passes the
 * results to the constructor, which enforces the required id.
 */
package org.openqa.selenium.devtools.v130.accessibility.model;

import java.util.Objects;
import java.util.Optional;

import org.openqa.selenium.devtools.v130.dom.model.BackendNodeId;
import org.openqa.selenium.json.JsonInput;

public class AXRelatedNode {

  private final BackendNodeId backendDOMNodeId;
  private final Optional<String> idref;
  private final Optional<String> text;

  public AXRelatedNode(
      BackendNodeId backendDOMNodeId,
      Optional<String> idref,
      Optional<String> text) {
    // Only the id is null-checked; the two optional fields are stored as given.
    this.backendDOMNodeId = Objects.requireNonNull(backendDOMNodeId, "backendDOMNodeId is required");
    this.idref = idref;
    this.text = text;
  }

  /**
   *
   * The BackendNodeId of the related DOM node.
   */
  public BackendNodeId getBackendDOMNodeId() {
    return backendDOMNodeId;
  }

  /**
   *
   * The IDRef value provided, if any.
   */
  public Optional<String> getIdref() {
    return idref;
  }

  /**
   *
   * The text alternative of this node in the current context.
   */
  public Optional<String> getText() {
    return text;
  }

  /**
   * No caller appears in this class, hence the suppressed warning. Fields may arrive in any order,
   * and unknown names are skipped, so extra fields do not stop parsing.
   */
  @SuppressWarnings("unused")
  private static AXRelatedNode fromJson(JsonInput input) {
    // This stays null when the key is absent, so a payload without backendDOMNodeId makes the
    // constructor throw NullPointerException.
    BackendNodeId backendDOMNodeId = null;
    Optional<String> idref = Optional.empty();
    Optional<String> text = Optional.empty();

    input.beginObject();
    while (input.hasNext()) {
      switch(input.nextName()) {
        case "backendDOMNodeId":
          backendDOMNodeId = input.read(BackendNodeId.class);
          break;

        case "idref":
          idref = Optional.ofNullable(input.nextString());
          break;

        case "text":
          text = Optional.ofNullable(input.nextString());
          break;

        default:
          input.skipValue();
          break;
      }
    }
    input.endObject();
    return new AXRelatedNode(backendDOMNodeId, idref, text);
  }
}
