/*
 * Models a form-submission event: the stream it happened in, the id of the message carrying the
 * form, the form's id and the submitted values, each bound to a JSON key of the same name and
 * starting as null. formValues is typed as Object, so Jackson fills it with whatever structure the
 * JSON holds, such as maps, lists or scalars. Because of that, equals, hashCode and toString on
 * this class depend on those structures' own implementations.
 */
package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * Contains the form information
 */
public class V4SymphonyElementsAction   {
  @JsonProperty("stream")
  private V4Stream stream = null;

  @JsonProperty("formMessageId")
  private String formMessageId = null;

  @JsonProperty("formId")
  private String formId = null;

  /**
   * Any JSON value fits here; callers must check its runtime type before casting.
   */
  @JsonProperty("formValues")
  private Object formValues = null;

  public V4SymphonyElementsAction stream(V4Stream stream) {
    this.stream = stream;
    return this;
  }

   /**
   * Get stream
   * @return stream
  **/
  @Schema(description = "")
  public V4Stream getStream() {
    return stream;
  }

  public void setStream(V4Stream stream) {
    this.stream = stream;
  }

  public V4SymphonyElementsAction formMessageId(String formMessageId) {
    this.formMessageId = formMessageId;
    return this;
  }

   /**
   * The id of the message that contains the Form
   * @return formMessageId
  **/
  @Schema(description = "The id of the message that contains the Form")
  public String getFormMessageId() {
    return formMessageId;
  }

  public void setFormMessageId(String formMessageId) {
    this.formMessageId = formMessageId;
  }

  public V4SymphonyElementsAction formId(String formId) {
    this.formId = formId;
    return this;
  }

   /**
   * The id of the Form element
   * @return formId
  **/
  @Schema(description = "The id of the Form element")
  public String getFormId() {
    return formId;
  }

  public void setFormId(String formId) {
    this.formId = formId;
  }

  /**
   * The value is stored as given, with no check of its type or shape.
   */
  public V4SymphonyElementsAction formValues(Object formValues) {
    this.formValues = formValues;
    return this;
  }

   /**
   * The values (in JSON format) answered on the Form
   * @return formValues
  **/
  @Schema(description = "The values (in JSON format) answered on the Form")
  public Object getFormValues() {
    return formValues;
  }

  public void setFormValues(Object formValues) {
    this.formValues = formValues;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    V4SymphonyElementsAction v4SymphonyElementsAction = (V4SymphonyElementsAction) o;
    // All four fields take part; two actions differing only in formValues are unequal whenever the
    // two value structures are unequal.
    return Objects.equals(this.stream, v4SymphonyElementsAction.stream) &&
        Objects.equals(this.formMessageId, v4SymphonyElementsAction.formMessageId) &&
        Objects.equals(this.formId, v4SymphonyElementsAction.formId) &&
        Objects.equals(this.formValues, v4SymphonyElementsAction.formValues);
  }

  @Override
  public int hashCode() {
    // Covers the same four fields as equals, so equal actions always hash alike.
    return Objects.hash(stream, formMessageId, formId, formValues);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class V4SymphonyElementsAction {\n");
    
    sb.append("    stream: ").append(toIndentedString(stream)).append("\n");
    sb.append("    formMessageId: ").append(toIndentedString(formMessageId)).append("\n");
    sb.append("    formId: ").append(toIndentedString(formId)).append("\n");
    sb.append("    formValues: ").append(toIndentedString(formValues)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    // A formValues map that prints on one line gets no extra indent, since only line breaks are
    // replaced.
    return o.toString().replace("\n", "\n    ");
  }
}
