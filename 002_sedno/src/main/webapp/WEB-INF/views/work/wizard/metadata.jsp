<%@ include file="/WEB-INF/views/common/header.jspf" %>
<c:set var="wizardStep" value="metadata"/><%@ include file="/WEB-INF/views/work/wizard/steps.jspf" %>
<c:set var="ev" value="${flowExecutionUrl}&_eventId="/>
<c:set var="gm" value="${wfm.guiWorkMetadata}"/>
<form:form modelAttribute="workFormModel" action="${flowExecutionUrl}" method="post">
<h2>Titles in other languages</h2>
<c:forEach items="${gm.otherTitles}" var="t" varStatus="s">
  <select name="guiWorkMetadata.otherTitles[${s.index}].language"><c:forEach items="${languages}" var="l"><option value="${l.id}" <c:if test="${l.item == t.language.item}">selected="selected"</c:if>><c:out value="${l.labelEn}"/></option></c:forEach></select>
  <form:input path="guiWorkMetadata.otherTitles[${s.index}].text" size="80"/> <a href="${ev}removeOtherTitle&amp;selectedIndex=${s.index}">remove</a><br/>
</c:forEach>
<c:if test="${not empty availableTitleLanguages}"><input type="submit" name="_eventId_addOtherTitle" value="Add a title"/></c:if>
<h2>Abstracts</h2>
<c:forEach items="${gm.abstracts}" var="a" varStatus="s">
  <select name="guiWorkMetadata.abstracts[${s.index}].language"><c:forEach items="${languages}" var="l"><option value="${l.id}" <c:if test="${l.item == a.language.item}">selected="selected"</c:if>><c:out value="${l.labelEn}"/></option></c:forEach></select>
  <a href="${ev}removeAbstract&amp;selectedIndex=${s.index}">remove</a><br/>
  <form:textarea path="guiWorkMetadata.abstracts[${s.index}].text" rows="5" cols="80"/><br/>
</c:forEach>
<c:if test="${not empty availableAbstractLanguages}"><input type="submit" name="_eventId_addAbstract" value="Add an abstract"/></c:if>
<h2>Keywords (comma separated)</h2>
<c:forEach items="${gm.keywords}" var="k" varStatus="s">
  <select name="guiWorkMetadata.keywords[${s.index}].language"><c:forEach items="${languages}" var="l"><option value="${l.id}" <c:if test="${l.item == k.language.item}">selected="selected"</c:if>><c:out value="${l.labelEn}"/></option></c:forEach></select>
  <form:input path="guiWorkMetadata.keywords[${s.index}].text" size="80"/> <a href="${ev}removeKeywords&amp;selectedIndex=${s.index}">remove</a><br/>
</c:forEach>
<c:if test="${not empty availableKeywordsLanguages}"><input type="submit" name="_eventId_addKeywords" value="Add keywords"/></c:if>
<h2>References</h2>
<c:forEach items="${gm.references}" var="r" varStatus="s">
  <form:input path="guiWorkMetadata.references[${s.index}].rawText" size="100"/> <a href="${ev}removeReference&amp;selectedIndex=${s.index}">remove</a><br/>
</c:forEach>
<input type="submit" name="_eventId_addReference" value="Add a reference"/> <input type="submit" name="_eventId_removeAllReferences" value="Remove all"/><br/>
Paste references (one a line):<br/><form:textarea path="guiWorkMetadata.rawReferences" rows="4" cols="80"/> <input type="submit" name="_eventId_addRawReferences" value="Add"/>
<h2>Web page of the work</h2>
<form:input path="guiWorkMetadata.contentUrl" size="80"/>
<%@ include file="/WEB-INF/views/work/wizard/nav.jspf" %>
</form:form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
