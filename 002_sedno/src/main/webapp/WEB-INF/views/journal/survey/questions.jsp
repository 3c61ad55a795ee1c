<%@ include file="/WEB-INF/views/common/header.jspf" %>
<c:set var="surveyStep" value="questions"/><%@ include file="/WEB-INF/views/journal/survey/steps.jspf" %>
<c:set var="ev" value="${flowExecutionUrl}&_eventId="/>
<form:form modelAttribute="survey" action="${flowExecutionUrl}" method="post">
<table border="1">
  <c:forEach items="${doc.questions}" var="q" varStatus="s"><c:if test="${q.visible}">
    <c:set var="qType" value="${q['class'].simpleName}"/>
    <tr><td><spring:message code="surveyQuestion.${q.code}" text="${q.code}"/></td><td>
    <c:choose>
      <c:when test="${qType == 'BooleanQuestion'}"><form:radiobutton path="document.questions[${s.index}].answerAsString" value="true"/> yes <form:radiobutton path="document.questions[${s.index}].answerAsString" value="false"/> no</c:when>
      <c:when test="${qType == 'IntegerQuestion' or qType == 'PercentQuestion'}"><form:input path="document.questions[${s.index}].answerAsString" size="10"/></c:when>
      <c:when test="${qType == 'SingleChoiceStringQuestion'}"><form:select path="document.questions[${s.index}].answer"><form:option value="" label="-"/><c:forEach items="${q.domain}" var="choice"><form:option value="${choice}"/></c:forEach></form:select></c:when>
      <c:when test="${qType == 'QuestionAboutEditors'}">
        <c:forEach items="${q.answer.editors}" var="ed" varStatus="es">
          <form:input path="document.questions[${s.index}].answer.editors[${es.index}].firstName"/> <form:input path="document.questions[${s.index}].answer.editors[${es.index}].lastName"/>
          <form:input path="document.questions[${s.index}].answer.editors[${es.index}].email"/>
          <a href="${ev}deleteEditor&amp;questionIdx=${s.index}&amp;editorIdx=${es.index}">remove</a><br/>
        </c:forEach>
        add <a href="${ev}addLanguageEditor&amp;questionIdx=${s.index}&amp;editorCount=1">language</a> /
            <a href="${ev}addStatisticalEditor&amp;questionIdx=${s.index}&amp;editorCount=1">statistical</a> /
            <a href="${ev}addSubjectEditor&amp;questionIdx=${s.index}&amp;editorCount=1">subject</a> editor
      </c:when>
      <c:otherwise><c:out value="${q.answer}"/></c:otherwise>
    </c:choose></td></tr>
  </c:if></c:forEach>
</table>
<input type="submit" name="_eventId_back" value="Back"/> <input type="submit" name="_eventId_saveDraft" value="Save a draft"/> <input type="submit" name="_eventId_next" value="Next"/>
<label><input type="checkbox" name="forceAction" value="true"/> accept the warnings</label> <input type="submit" name="_eventId_cancel" value="Cancel"/>
</form:form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
