<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>Institution questionnaire 2013</h1>
<ul>
<c:forEach items="${managedInstitutions}" var="mi"><li><a href="${ctx}/institutions/${mi.idInstitution}/instQuest2013"><c:out value="${mi.name}"/></a></li></c:forEach>
</ul>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
