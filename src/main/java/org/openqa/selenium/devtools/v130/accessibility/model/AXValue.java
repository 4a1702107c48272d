/*
 * Holds a required value type plus an optional raw value, optional related nodes and optional
 * contributing sources. fromJson walks one JSON object and hands the nested arrays to the reader
 * for AXRelatedNode and AXValueSource elements. The constructor rejects a missing type.
 */
package org.openqa.selenium.devtools.v130.accessibility.model;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.openqa.selenium.json.JsonInput;

/**
 * A single computed AX property.
 */
public class AXValue {

  private final AXValueType type;
  /**
   * The value is read as Object, so any JSON shape is accepted; type is the field that tells
   * callers how to interpret it.
   */
  private final Optional<Object> value;
  private final Optional<List<AXRelatedNode>> relatedNodes;
  private final Optional<List<AXValueSource>> sources;

  public AXValue(
      AXValueType type,
      Optional<Object> value,
      Optional<List<AXRelatedNode>> relatedNodes,
      Optional<List<AXValueSource>> sources) {
    this.type = Objects.requireNonNull(type, "type is required");
    this.value = value;
    this.relatedNodes = relatedNodes;
    this.sources = sources;
  }

  /**
   *
   * The type of this value.
   */
  public AXValueType getType() {
    return type;
  }

  /**
   *
   * The computed value of this property.
   */
  public Optional<Object> getValue() {
    return value;
  }

  /**
   *
   * One or more related nodes, if applicable.
   */
  public Optional<List<AXRelatedNode>> getRelatedNodes() {
    return relatedNodes;
  }

  /**
   *
   * The sources which contributed to the computation of this property.
   */
  public Optional<List<AXValueSource>> getSources() {
    return sources;
  }

  @SuppressWarnings("unused")
  private static AXValue fromJson(JsonInput input) {
    // This stays null when the key is absent, which makes the constructor throw
    // NullPointerException with the message type is required.
    AXValueType type = null;
    Optional<Object> value = Optional.empty();
    Optional<List<AXRelatedNode>> relatedNodes = Optional.empty();
    Optional<List<AXValueSource>> sources = Optional.empty();

    input.beginObject();
    while (input.hasNext()) {
      switch(input.nextName()) {
        case "type":
          type = input.read(AXValueType.class);
          break;

        case "value":
          // If the reader returns null, the Optional is empty, the same as when the key is
          // missing.
          value = Optional.ofNullable(input.read(Object.class));
          break;

        case "relatedNodes":
          relatedNodes = Optional.ofNullable(input.readArray(AXRelatedNode.class));
          break;

        case "sources":
          sources = Optional.ofNullable(input.readArray(AXValueSource.class));
          break;

        default:
          // Unknown keys are consumed and ignored, so parsing continues with the next name.
          input.skipValue();
          break;
      }
    }
    input.endObject();
    return new AXValue(type, value, relatedNodes, sources);
  }
}
