<%@ include file="/WEB-INF/views/common/header.jspf" %>
<c:set var="wizardStep" value="basic"/><%@ include file="/WEB-INF/views/work/wizard/steps.jspf" %>
<c:set var="ev" value="${flowExecutionUrl}&_eventId="/>
<form:form modelAttribute="workFormModel" action="${flowExecutionUrl}" method="post">
<table>
  <tr><td>Title</td><td><form:input path="work.originalTitle" size="80"/></td></tr>
  <tr><td>Publication date (yyyy[-mm[-dd]])</td><td><form:input path="work.publicationDate"/></td></tr>
  <tr><td>Language</td><td><select name="guiWorkMetadata.originalLanguage"><option value="">-</option><c:forEach items="${languages}" var="l"><option value="${l.id}" <c:if test="${l.item == wfm.guiWorkMetadata.originalLanguage.item}">selected="selected"</c:if>><c:out value="${l.labelEn}"/></option></c:forEach></select></td></tr>
  <tr><td>DOI</td><td><form:input path="ext.doiIdentifier"/></td></tr>
<c:if test="${wfm.workType == 'ARTICLE'}">
  <tr><td>Journal</td><td>
    <c:choose>
      <c:when test="${not empty wfm.work.journal}"><a href="${ctx}/journals/${wfm.work.journal.idJournal}"><c:out value="${wfm.work.journal.title}"/></a> <c:out value="${wfm.work.journal.issn}"/>
        <a href="${ev}deselectJournal">change</a> <a href="${ev}copyLanguageFromJournal">take the language of the journal</a></c:when>
      <c:otherwise>
        title <form:input path="articleJournalTitle" size="60"/>
        <c:url var="journalSearch" value="/search"><c:param name="select" value=""/><c:param name="searchCategory" value="JOURNAL"/><c:param name="inSelectionMode" value="true"/><c:param name="callbackUrl" value="${ev}journalSelected"/></c:url>
        <a href="${journalSearch}">search</a><br/>
        or journal id <input type="text" name="journalId" size="6"/> <input type="submit" name="_eventId_selectJournalById" value="Choose"/><br/>
        or ISSN <input type="text" name="issn" size="9"/> eISSN <input type="text" name="eissn" size="9"/> <input type="submit" name="_eventId_selectJournalByIssn" value="Choose"/>
        <c:if test="${not empty matchingJournals}"><br/>Journals found:
          <c:forEach items="${matchingJournals}" var="mj"><br/><a href="${ev}selectJournalById&amp;journalId=${mj.id}"><c:out value="${mj.title}"/></a> <c:out value="${mj.issn}"/></c:forEach></c:if>
        <c:if test="${journalNotFound}"><br/>No such journal. <a href="${ctx}/journal-wizard?journalTitle=${fn:escapeXml(wfm.articleJournalTitle)}" target="_blank">Add the journal</a>, then choose it by its id.</c:if>
      </c:otherwise>
    </c:choose></td></tr>
  <tr><td>Volume / issue / pages</td><td><form:input path="work.volume" size="6"/> <form:input path="work.issueNumber" size="6"/> <form:input path="work.pagesFromTo" size="10"/></td></tr>
</c:if>
<c:if test="${wfm.workType == 'BOOK'}">
  <tr><td>ISBN</td><td><form:input path="work.isbn"/></td></tr>
  <tr><td>Publisher</td><td><form:input path="work.publisherName"/></td></tr>
  <tr><td>Place of publishing</td><td><form:input path="work.placeOfPublishing"/></td></tr>
  <tr><td>Volume</td><td><form:input path="work.volume" size="6"/></td></tr>
</c:if>
<c:if test="${wfm.workType == 'CHAPTER'}">
  <tr><td>Book</td><td>
    <c:choose>
      <c:when test="${not empty wfm.work.parentWork}"><a href="${ctx}/works/${wfm.work.parentWork.idWork}"><c:out value="${wfm.work.parentWork.originalTitle}"/></a>
        <a href="${ev}deselectBook">change</a> <a href="${ev}copyConferenceDataFromParentWork">take the conference of the book</a></c:when>
      <c:otherwise>
        title <form:input path="chapterBookTitle" size="60"/>
        <c:url var="bookSearch" value="/search"><c:param name="selectWork" value=""/><c:param name="workType" value="BOOK"/><c:param name="searchCategory" value="WORK"/><c:param name="inSelectionMode" value="true"/><c:param name="callbackUrl" value="${ev}bookSelected"/></c:url>
        <a href="${bookSearch}">search</a><br/>
        or book id <input type="text" name="bookId" size="6"/> <input type="submit" name="_eventId_selectBookById" value="Choose"/>
        <c:if test="${not empty matchingBooks}"><br/>Books found:
          <c:forEach items="${matchingBooks}" var="mb"><br/><a href="${ev}selectBookById&amp;bookId=${mb.id}"><c:out value="${mb.title}"/></a></c:forEach></c:if>
        <c:if test="${bookNotFound}"><br/>No such book. <a href="${ctx}/work-wizard?workType=BOOK" target="_blank">Add the book</a>, then choose it by its id.</c:if>
      </c:otherwise>
    </c:choose></td></tr>
  <tr><td>Pages</td><td><form:input path="work.pagesFromTo" size="10"/></td></tr>
</c:if>
  <tr><td>Conference work</td><td><a href="${ev}enableConference&amp;conferenceWorkEnabled=true">yes</a> / <a href="${ev}enableConference&amp;conferenceWorkEnabled=false">no</a></td></tr>
</table>
<%@ include file="/WEB-INF/views/work/wizard/nav.jspf" %>
</form:form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
