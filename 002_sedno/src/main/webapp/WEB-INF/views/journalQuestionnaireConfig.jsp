<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>Questionnaire configuration</h1>
<p>Today: <fmt:formatDate value="${currentDate}" pattern="dd-MM-yyyy"/></p>
<form action="${ctx}/journalQuestionnaireConfig/changeGlobalJournalQuestionnaireSubmitEndDate" method="post">
  Submission end date for all journals (dd-MM-yyyy): <input type="text" name="globalJournalQuestionnaireSubmitEndDate" value="<fmt:formatDate value='${globalJournalQuestionnaireSubmitEndDate}' pattern='dd-MM-yyyy'/>"/>
  <input type="submit" value="Save"/>
</form>
<h2>Dates of single journals</h2>
<table border="1">
  <c:forEach items="${journalQuestionnaireSubmitEndDateSpecificConfigs}" var="jc">
    <tr><td><a href="${ctx}/journals/${jc.journal.idJournal}"><c:out value="${jc.journal.title}"/></a></td><td><fmt:formatDate value="${jc.configuration.valueAsDate}" pattern="dd-MM-yyyy"/></td>
      <td><form action="${ctx}/journalQuestionnaireConfig/deleteJournalQuestionnaireSubmitEndDate" method="post"><input type="hidden" name="configurationId" value="${jc.configuration.id}"/><input type="submit" value="Delete"/></form></td></tr>
  </c:forEach>
</table>
<form action="${ctx}/journalQuestionnaireConfig/addNewJournalQuestionnaireSubmitEndDate" method="post">
  Journal id <input type="text" name="journalQuestSubmitEndDateJournalId" value="<c:out value='${journalQuestSubmitEndDateJournalId}'/>"/>
  date (dd-MM-yyyy) <input type="text" name="journalQuestSubmitEndDateValue" value="<fmt:formatDate value='${journalQuestSubmitEndDateValue}' pattern='dd-MM-yyyy'/>"/>
  <input type="submit" value="Add"/>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
