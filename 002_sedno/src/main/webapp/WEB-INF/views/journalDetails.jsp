<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1><c:out value="${journal.title}"/></h1>
<c:if test="${not empty representativeAddActionResult}"><sedno:messages messageContainer="${representativeAddActionResult}" path="*"/></c:if>
<c:if test="${not empty representativeRemoveActionResult}"><sedno:messages messageContainer="${representativeRemoveActionResult}" path="*"/></c:if>
<table>
  <tr><td>ISSN / eISSN</td><td><c:out value="${journal.issn}"/> / <c:out value="${journal.eissn}"/></td></tr>
  <tr><td>Publisher</td><td><c:out value="${journal.publisherName}"/></td></tr>
  <tr><td>Web site</td><td><c:out value="${journal.webSite}"/></td></tr>
  <tr><td>Previous title</td><td><c:out value="${journal.previousTitle}"/></td></tr>
  <tr><td>Articles in PBN</td><td><c:out value="${numberOfJournalArticles}"/></td></tr>
  <tr><td>Identifiers</td><td><c:forEach items="${journal.identifiers}" var="ji"><c:out value="${ji.type}"/>: <c:out value="${ji.value}"/>; </c:forEach></td></tr>
  <tr><td>Score lists</td><td><c:forEach items="${journalScoreListRecords}" var="sr"><c:out value="${sr.listIssueDate}"/>: <c:out value="${sr.score}"/> <c:out value="${sr.segment}"/>; </c:forEach></td></tr>
</table>
<c:if test="${not empty onSelectRedirectUrl}"><p><a href="${onSelectRedirectUrl}${fn:contains(onSelectRedirectUrl, '?') ? '&' : '?'}selectedItemId=${journal.idJournal}">Select this journal</a></p></c:if>
<c:if test="${journalEditGranted}"><p><a href="${ctx}/journal-wizard?journalId=${journal.idJournal}">Edit the journal</a></p></c:if>
<h2>Questionnaires <c:out value="${currentJournalQuestionnaireYear}"/></h2>
<ul>
  <c:forEach items="${currentJournalSurveys}" var="js"><li><a href="${ctx}/journals/${journal.idJournal}/surveys/${js.idJournalSurvey}"><c:out value="${js.year}"/></a> <c:if test="${js.binding}">(binding)</c:if></li></c:forEach>
</ul>
<c:if test="${addingSurveyGranted}">
  <p><a href="${ctx}/survey-wizard?journalId=${journal.idJournal}">Fill in the questionnaire</a>
  <c:if test="${not empty surveyDraft}"> | <a href="${ctx}/survey-wizard?journalId=${journal.idJournal}&amp;continueDraft=true">Continue the draft</a></c:if></p>
</c:if>
<c:if test="${reportJournalSurveyIssuePossible}">
  <c:forEach items="${currentJournalSurveys}" var="js"><c:if test="${js.binding}">
  <form action="${ctx}/issues/sendJournalQuestionnaireIssue" method="get">
    <input type="hidden" name="journalQuestionnaireId" value="${js.idJournalSurvey}"/>
    Report a problem with the questionnaire: <select name="issueType"><option>OBJECTION</option></select>
    <input type="text" name="issueDescription"/> <input type="submit" value="Send"/>
  </form></c:if></c:forEach>
</c:if>
<h3>Archival questionnaires</h3>
<ul>
  <c:forEach items="${archivalJournalSurveys}" var="js"><li><a href="${ctx}/journals/${journal.idJournal}/surveys/${js.idJournalSurvey}"><c:out value="${js.year}"/></a></li></c:forEach>
</ul>
<c:if test="${not empty journalRepresentatives or journalEditGranted}">
<h2>Representatives</h2>
<table>
  <c:forEach items="${journalRepresentatives}" var="jr">
    <tr><td><c:out value="${jr.login}"/> <c:out value="${jr.fullName}"/></td>
      <td><form action="${ctx}/journals/removeRepresentative" method="post"><input type="hidden" name="journalId" value="${journal.idJournal}"/><input type="hidden" name="representativeLogin" value="<c:out value='${jr.login}'/>"/><input type="submit" value="Remove"/></form></td></tr>
  </c:forEach>
</table>
<form action="${ctx}/journals/addJournalRepresentative" method="post">
  <input type="hidden" name="journalId" value="${journal.idJournal}"/>
  Login: <input type="text" name="representativeLogin" value="<c:out value='${representativeLogin}'/>"/> <input type="submit" value="Add representative"/>
</form>
</c:if>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
