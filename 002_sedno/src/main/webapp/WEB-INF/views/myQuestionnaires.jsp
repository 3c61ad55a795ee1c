<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>My questionnaires <c:out value="${currentJournalQuestionnaireYear}"/></h1>
<p>Journals with a filled questionnaire: <c:out value="${filledSurveyCount}"/></p>
<h2>Drafts</h2>
<ul><c:forEach items="${journalsWithUserSurveysDraft}" var="j"><li><a href="${ctx}/journals/${j.idJournal}"><c:out value="${j.title}"/></a> - <a href="${ctx}/survey-wizard?journalId=${j.idJournal}&amp;continueDraft=true">continue</a></li></c:forEach></ul>
<h2>Filled in</h2>
<ul><c:forEach items="${journalsWithUserSurveysNoDraft}" var="j"><li><a href="${ctx}/journals/${j.idJournal}"><c:out value="${j.title}"/></a></li></c:forEach></ul>
<p>Search a journal to fill in its questionnaire: <a href="${ctx}/search?searchCategory=JOURNAL">journals</a>, or <a href="${ctx}/journal-wizard">add a new journal</a>.</p>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
