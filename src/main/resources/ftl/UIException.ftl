UI exception ${refId!} type ${type!} id ${id!} at ${datetime!} for user ${loginId!"-"}
${description!}
${stackTrace!}
