<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>Add works</h1>
<ul>
  <li>With the wizard: <a href="${ctx}/work-wizard?workType=ARTICLE">article</a>, <a href="${ctx}/work-wizard?workType=BOOK">book</a>, <a href="${ctx}/work-wizard?workType=CHAPTER">chapter</a></li>
  <li><a href="${ctx}/citationImport?citationFormat=BIBTEX">Import citations (BibTeX)</a>
    <c:if test="${userStatistics.numberOfImportedCitationsToProcess > 0}">(<a href="${ctx}/citationImport/importedCitationsToProcess"><c:out value="${userStatistics.numberOfImportedCitationsToProcess}"/> to process</a>)</c:if></li>
  <li><a href="${ctx}/workImport">Import files</a></li>
  <li><a href="${ctx}/myCandidateContributions">Candidate contributions</a> (<c:out value="${userStatistics.numberOfCandidateContributions}"/>)</li>
</ul>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
