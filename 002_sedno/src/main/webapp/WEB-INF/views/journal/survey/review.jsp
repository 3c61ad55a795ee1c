<%@ include file="/WEB-INF/views/common/header.jspf" %>
<c:set var="surveyStep" value="review"/><%@ include file="/WEB-INF/views/journal/survey/steps.jspf" %>
<%@ include file="/WEB-INF/views/common/surveyDocument.jspf" %>
<form action="${flowExecutionUrl}" method="post">
  <label><input type="checkbox" name="userDataConfirmation" <c:if test="${userDataConfirmation}">checked="checked"</c:if>/> I confirm the data are true and I agree to their processing</label><br/>
  <input type="submit" name="_eventId_back" value="Back"/> <input type="submit" name="_eventId_saveDraft" value="Save a draft"/> <input type="submit" name="_eventId_confirm" value="Send the questionnaire"/>
  <input type="submit" name="_eventId_cancel" value="Cancel"/>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
